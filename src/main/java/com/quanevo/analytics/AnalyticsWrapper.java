/*
 * Logs analytics locally instead of sending them anywhere. setDMAConsent stores one static consent
 * flag, which is appended to session-open and event lines. onResume stores a start time that
 * onPause subtracts, so the session length is logged in milliseconds.
 */
package com.quanevo.analytics;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import java.util.Map;

public class AnalyticsWrapper {
    private static final String TAG = "AnalyticsWrapper";
    private static boolean m_DMAConsent = false;
    /**
     * Holds the elapsedRealtime value from the last onResume; it is still 0 if onPause comes
     * first, so the logged length is then the time since boot.
     */
    private static long m_SessionStart = 0;

    public static void setDMAConsent(boolean consent) {
        m_DMAConsent = consent;
    }

    public static void onResume(Activity activity) {
        m_SessionStart = SystemClock.elapsedRealtime();
        Log.i(TAG, "session open " + activity.getClass().getSimpleName() + " dma=" + m_DMAConsent);
    }

    public static void onPause(Activity activity) {
        // For example, resuming at 10000 and pausing at 12500 logs ms=2500.
        Log.i(TAG, "session close " + activity.getClass().getSimpleName() + " ms=" + (SystemClock.elapsedRealtime() - m_SessionStart));
    }

    public static void shutdown(Activity activity) {
        Log.i(TAG, "session end " + activity.getClass().getSimpleName());
    }

    public static void sendEvent(String name, Map<String, String> params) {
        Log.i(TAG, "event " + name + " " + params + " dma=" + m_DMAConsent);
    }
}
