/*
 * Shared state and utilities for the club feature: the club config fetched from the server, the
 * game balance to upload, the Firebase user, network checks and small activity helpers. The config
 * getters return their defaults, with the service counted as down, until updateDominiClubInfo
 * succeeds. Both server calls run the caller's onComplete on success and on failure alike.
 */
package com.quanevo.dominiclub

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.WindowManager

import androidx.fragment.app.FragmentActivity

import com.google.firebase.FirebaseApp
import com.google.firebase.auth.FirebaseAuth

import org.json.JSONObject

import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URL
import kotlin.concurrent.thread

class Helper {
    class GameInfo {
        var m_coins = 0
        var m_invitedBy: String = ""
    }

    companion object {
        private const val TAG = "DCHelper"
        /**
         * Null until a config fetch succeeds, and reset to null when one fails.
         */
        private var m_config: JSONObject? = null
        /**
         * Set by the first updateDominiClubInfo and cleared by onLogout, so UserInfoHelper is
         * built at most once between logouts.
         */
        private var m_userInfoCreated = false

        @JvmStatic
        val m_gameInfo = GameInfo()

        val dominiClubFBInstance: FirebaseApp
            get() = FirebaseApp.getInstance()

        val userEmail: String
            get() = FirebaseAuth.getInstance(dominiClubFBInstance).currentUser?.email ?: ""

        fun isInternetAvailable(activity: Activity): Boolean {
            val manager = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            return manager.activeNetworkInfo?.isConnected == true
        }

        /** Whether the club server accepts a connection, tried off the main thread. */
        fun isInternetConnection(): Boolean {
            // url.port is -1 when the URL names no port, so, for example, an https URL without one
            // connects to 443.
            val url = URL(ServerHelper.getServerUrl())
            var reachable = false
            // The caller blocks up to 3 s for this thread while the socket may take up to 2 s to
            // connect; if the thread is not done by then, the result read is false.
            thread {
                reachable = try {
                    Socket().use { it.connect(InetSocketAddress(url.host, if (url.port < 0) url.defaultPort else url.port), 2000) }
                    true
                } catch (e: IOException) {
                    false
                }
            }.join(3000)
            return reachable
        }

        /** The first call also creates UserInfoHelper; then the config is fetched (null on failure). */
        fun updateDominiClubInfo(activity: FragmentActivity, onComplete: () -> Unit) {
            if (!m_userInfoCreated) {
                m_userInfoCreated = true
                // The callback re-enters this method, which now skips to the config request, so
                // onComplete runs once after both steps.
                UserInfoHelper(activity) { updateDominiClubInfo(activity, onComplete) }
                return
            }
            ServerHelper.getRequest(activity, ServerHelper.Func.GET_DOMINI_CLUB_CONFIG.funcName, mutableMapOf(), {
                // A body that is not a JSON object throws JSONException from this callback.
                m_config = JSONObject(it)
                onComplete()
            }, {
                Log.d(TAG, "No club config: $it")
                m_config = null
                onComplete()
            })
        }

        /**
         * Without a config the service counts as down; with one, a missing service_down key counts
         * as up.
         */
        fun isServiceDown(context: Context): Boolean = m_config?.optBoolean("service_down") ?: true

        fun getConfigBooleanValue(key: String): Boolean = m_config?.optBoolean(key) ?: false

        fun getRegistrationBonusInfo(): Int = m_config?.optInt("registration_bonus") ?: 0

        fun getInviteBonusInfo(): Int = m_config?.optInt("invite_bonus") ?: 0

        fun enableUserInput(activity: Activity, enabled: Boolean) {
            val flag = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            // FLAG_NOT_TOUCHABLE stops the window from receiving touches, and clearing it restores
            // input.
            if (enabled) activity.window.clearFlags(flag) else activity.window.addFlags(flag)
        }

        fun sendLocalBalance(context: Context, gameInfo: GameInfo, onComplete: () -> Unit) {
            val params = mutableMapOf(
                    "id" to UserInfoHelper.getCrtUserId(),
                    "coins" to gameInfo.m_coins.toString(),
                    "invitedBy" to gameInfo.m_invitedBy
            )
            ServerHelper.postRequest(context, ServerHelper.Func.SET_START_RES.funcName, params, { onComplete() }, { onComplete() })
        }

        /** The next club start searches the providers for a user id again. */
        fun onLogout() {
            m_userInfoCreated = false
        }

        fun runOnMainThread(block: () -> Unit) {
            // Posts even from the main thread, so the block never runs inline; this is what makes
            // DBHelper call onComplete after its constructor returns.
            Handler(Looper.getMainLooper()).post { block() }
        }

        fun openEmailClient(activity: Activity, address: String) {
            activity.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$address")))
        }

        fun openUrl(activity: Activity, url: String) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }
    }
}
