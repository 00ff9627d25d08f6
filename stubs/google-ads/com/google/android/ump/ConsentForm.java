// Stand-in for the Google UMP consent form: showing it stands for the user agreeing, then it is dismissed.
package com.google.android.ump;

import android.app.Activity;

public class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation m_Info;

    ConsentForm(ConsentInformation info) {
        m_Info = info;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        if (m_Info.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            m_Info.setConsentStatus(ConsentInformation.ConsentStatus.OBTAINED);
        }
        listener.onConsentFormDismissed(null);
    }
}
