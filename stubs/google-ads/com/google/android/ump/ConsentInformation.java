// Stand-in for Google UMP consent information: the status lives in the app's preferences; the answer for the user's region is NOT_REQUIRED unless a test sets another.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public static final class ConsentStatus {
        public static final int UNKNOWN = 0, NOT_REQUIRED = 1, REQUIRED = 2, OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    /** Set by tests: what a request answers while no consent is stored, and whether it fails. */
    public static int s_RegionStatus = ConsentStatus.NOT_REQUIRED;
    public static boolean s_RequestFails = false;

    private final SharedPreferences m_Prefs;

    ConsentInformation(Context context) {
        m_Prefs = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
        int region = s_RegionStatus;
        boolean fails = s_RequestFails;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fails) {
                failure.onConsentInfoUpdateFailure(new FormError(2, "consent info request failed"));
                return;
            }
            if (getConsentStatus() != ConsentStatus.OBTAINED) {
                setConsentStatus(region);
            }
            success.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return m_Prefs.getInt("status", ConsentStatus.UNKNOWN);
    }

    void setConsentStatus(int status) {
        m_Prefs.edit().putInt("status", status).apply();
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }
}
