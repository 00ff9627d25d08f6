/*
 * Analytics event named failed_start that carries no parameters.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import android.app.Activity;

public class FailedStartEvent extends AppEvent {
    public FailedStartEvent(Activity activity) {
        super("failed_start");
    }
}
