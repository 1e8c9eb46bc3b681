// Stand-in for Firebase's RemoteMessage (com.google.firebase.messaging), not the real library: a push
// message holding its data payload.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    /** The data payload (key/value pairs); empty when the message has none. */
    public Map<String, String> getData() {
        return data;
    }
}
