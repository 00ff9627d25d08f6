/*
 * Analytics event first_start carrying the version code and version name strings the caller
 * passes.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;

public class FirstStartEvent extends AppEvent {
    public FirstStartEvent(Activity activity, String versionCode, String versionName) {
        super("first_start");
        m_Params.put("version_code", versionCode);
        m_Params.put("version_name", versionName);
    }
}
