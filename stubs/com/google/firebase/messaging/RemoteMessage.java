// Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging 17.x): a push message
// and its data payload. The host (a test) builds one and hands it to the messaging service.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The message's data payload (key/value pairs); empty when it carries none. */
    public Map<String, String> getData() {
        return data;
    }

    public static class Builder {

        private final Map<String, String> data = new HashMap<>();

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(data);
        }
    }
}
