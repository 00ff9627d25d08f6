/*
 * Sends GET and POST calls to named server functions through one shared Volley queue and passes
 * the response body or the VolleyError to the caller's callbacks. Each URL is the base server URL
 * plus the function name as a path segment. GET puts the parameters in the query string, and POST
 * sends them as form fields. Both attach a fresh retry policy before queueing, and Volley's
 * default delivery runs the callbacks on the main thread.
 */
package com.quanevo.dominiclub

import android.content.Context
import android.net.Uri
import android.util.Log

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley

class ServerHelper {
    /**
     * Each funcName is the server function name that constructUrl appends as a path segment.
     */
    enum class Func(val funcName: String) {
        GET_DOMINI_CLUB_CONFIG("getDominiClubConfig"),
        GET_USER_INFO("getUserInfo"),
        SET_START_RES("setStartRes"),
        ADD_RES("addRes"),
        SUB_RES("subRes")
    }

    companion object {
        private val m_serverUrl = "https://api-server.example"
        /**
         * A new policy for every request, since it counts its own retries: 0 ms initial timeout,
         * one retry, and a backoff multiplier of 1, so the retry gets the same timeout.
         */
        private val m_retryPolicy: RetryPolicy
            get() = DefaultRetryPolicy(0, 1, 1f)
        private var m_queue: RequestQueue? = null

        /**
         * When the JVM system property dominiclub.server.url is set, it overrides the built-in
         * base URL.
         */
        fun getServerUrl(): String {
            return System.getProperty("dominiclub.server.url", m_serverUrl)
        }

        /**
         * Uri.Builder encodes the path and values: base URL, getUserInfo and {uid=7} give
         * <base>/getUserInfo?uid=7, and an empty map adds no query string.
         */
        private fun constructUrl(funcName: String, params: MutableMap<String, String>): String {
            val uri =
                    Uri
                            .parse(getServerUrl())
                            .buildUpon()
                            .appendPath(funcName)
            params.forEach {
                uri.appendQueryParameter(it.key, it.value)
            }
            return uri.build().toString()
        }

        /**
         * Synchronized so concurrent first calls create only one queue; using the application
         * context keeps the queue from holding an activity.
         */
        @Synchronized
        private fun getQueue(context: Context): RequestQueue {
            return m_queue ?: Volley.newRequestQueue(context.applicationContext).also { m_queue = it }
        }

        fun getRequest(
                context: Context, funcName: String, params: MutableMap<String, String>,
                onComplete: (resultStr: String) -> Unit,
                onError: (error: VolleyError) -> Unit
        ) {
            val serverUrl: String = constructUrl(funcName, params)
            // Every call shares one request queue, started on first use.
            val queue = getQueue(context)
            val getRequest = StringRequest(
                    Request.Method.GET,
                    serverUrl,
                    Response.Listener<String> { response ->
                        onComplete(response)
                    },
                    Response.ErrorListener { error ->
                        onError(error)
                    }
            )
            getRequest.retryPolicy = m_retryPolicy
            queue.add(getRequest)
        }

        fun postRequest(
                context: Context,
                funcName: String,
                params: MutableMap<String, String>,
                onComplete: (resultStr: String) -> Unit,
                onError: (error: VolleyError) -> Unit
        ) {
            val serverUrl: String = constructUrl(funcName, mutableMapOf())
            val queue = getQueue(context)
            val responseListener = Response.Listener<String> { response ->
                // Display the response string.
                Log.d("Response", response)
                onComplete(response)
            }
            val errorListener = Response.ErrorListener { error ->
                Log.d("Error.Response", error?.localizedMessage ?: "Response error")
                onError(error)
            }
            // Parameters go in the POST body instead of the URL
            val postRequest = object : StringRequest(
                    Request.Method.POST,
                    serverUrl,
                    responseListener,
                    errorListener
            ) {
                // Volley form-encodes the returned map into the body when the request is sent, so
                // the caller's map is used as is, including any later changes to it.
                override fun getParams(): MutableMap<String, String> {
                    return params
                }
            }
            postRequest.retryPolicy = m_retryPolicy
            queue.add(postRequest)
        }
    }
}
