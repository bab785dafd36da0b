// Stand-in for Firebase Cloud Messaging (push service not available here): keeps, in this process,
// the topics the app unsubscribes from instead of telling a push server.
package com.google.firebase.messaging;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final List<String> unsubscribedTopics = new ArrayList<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public void unsubscribeFromTopic(String topic) {
        unsubscribedTopics.add(topic);
        Log.i("FirebaseMessaging", "unsubscribed from " + topic);
    }

    /** The topics unsubscribed so far, oldest first. */
    public List<String> getUnsubscribedTopics() {
        return unsubscribedTopics;
    }
}
