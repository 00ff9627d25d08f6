/*
 * Base analytics event with a name fixed at construction and string parameters that subclasses
 * fill, kept in insertion order and handed to AnalyticsWrapper by sendEvent.
 */
package com.quanevo.analytics.AppAnalytics.Events;

import com.quanevo.analytics.AnalyticsWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppEvent {
    protected final String m_Name;
    protected final Map<String, String> m_Params = new LinkedHashMap<>();

    public AppEvent(String name) {
        m_Name = name;
    }

    public void sendEvent() {
        AnalyticsWrapper.sendEvent(m_Name, m_Params);
    }
}
