/*
 * Fetches one URL on a background thread and logs the outcome on the main thread: either the
 * status code and UTF-8 body, or failed: followed by the exception. Only urls[0] is used. Statuses
 * of 400 and up make getInputStream throw, so they are logged as failures.
 */
package com.quanevo.bfg.placeholder.server;

import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestToServer extends AsyncTask<String, Void, String> {
    private static final String TAG = "RequestToServer";

    @Override
    protected String doInBackground(String... urls) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            try (InputStream in = conn.getInputStream()) {
                return conn.getResponseCode() + " " + new String(in.readAllBytes(), "UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return "failed: " + e;
        }
    }

    @Override
    protected void onPostExecute(String answer) {
        Log.d(TAG, answer);
    }
}
