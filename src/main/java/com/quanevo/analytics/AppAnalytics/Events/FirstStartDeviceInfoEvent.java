/*
 * Analytics event first_start_device_info with maker, model, Android release and screen size, all
 * read when the object is built.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

public class FirstStartDeviceInfoEvent extends AppEvent {
    public FirstStartDeviceInfoEvent(Activity activity) {
        super("first_start_device_info");
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        m_Params.put("manufacturer", Build.MANUFACTURER);
        m_Params.put("model", Build.MODEL);
        m_Params.put("android", Build.VERSION.RELEASE);
        // Width then height in pixels, for example 1080x2400.
        m_Params.put("screen", dm.widthPixels + "x" + dm.heightPixels);
    }
}
