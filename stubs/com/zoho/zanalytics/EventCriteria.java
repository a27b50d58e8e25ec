// Stands in for the analytics SDK (com.zoho.zanalytics): an event name with its group, a map key.
package com.zoho.zanalytics;

class EventCriteria {
    String eventName;
    String eventGroup;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EventCriteria)) {
            return false;
        }
        EventCriteria other = (EventCriteria) o;
        return eq(eventName, other.eventName) && eq(eventGroup, other.eventGroup);
    }

    @Override
    public int hashCode() {
        return (eventName == null ? 0 : eventName.hashCode()) * 31 + (eventGroup == null ? 0 : eventGroup.hashCode());
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
