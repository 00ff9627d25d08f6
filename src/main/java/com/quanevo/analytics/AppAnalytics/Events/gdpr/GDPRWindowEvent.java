/*
 * Analytics event whose name the caller chooses; it adds no parameters.
 */
package com.quanevo.analytics.AppAnalytics.Events.gdpr;

import android.app.Activity;

import com.quanevo.analytics.AppAnalytics.Events.AppEvent;

public class GDPRWindowEvent extends AppEvent {
    public GDPRWindowEvent(String name, Activity activity) {
        super(name);
    }
}
