// Stand-in for Google UMP: hands out the app's consent information and loads the form only when consent is required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context.getApplicationContext());
    }

    public static void loadConsentForm(Activity activity, OnConsentFormLoadSuccessListener success,
            OnConsentFormLoadFailureListener failure) {
        ConsentInformation info = getConsentInformation(activity);
        new Handler(Looper.getMainLooper()).post(() -> {
            // Only a REQUIRED status loads a form here; the UMP SDK loads one whenever a form is
            // available.
            if (info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                success.onConsentFormLoadSuccess(new ConsentForm(info));
            } else {
                failure.onConsentFormLoadFailure(new FormError(3, "no form required"));
            }
        });
    }
}
