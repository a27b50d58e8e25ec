// Stands in for the analytics SDK (com.zoho.zanalytics): events are kept in memory (no analytics
// server) and counted toward the rate-us criteria. getEvents() is the stand-in's read-back.
package com.zoho.zanalytics;

import java.util.ArrayList;
import java.util.List;

public class ZAnalyticsEvents {
    private static final List<String> events = new ArrayList<>();

    public static void addEvent(String eventName) {
        addEvent(eventName, null);
    }

    /** A null group is the SDK's default group "j_default". Nothing is kept while disabled. */
    public static void addEvent(String eventName, String group) {
        if (!ZAnalytics.isEnabled() || eventName == null) {
            return;
        }
        synchronized (events) {
            events.add((group == null ? "j_default" : group) + ":" + eventName);
        }
        if (ZRateUs.isInitialized) {
            ZRateUs.addEvent(eventName, group);
        }
    }

    /** The events recorded so far, each as "group:event". */
    public static List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
