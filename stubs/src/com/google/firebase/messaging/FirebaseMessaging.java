// Stand-in for Firebase's FirebaseMessaging (com.google.firebase.messaging), not the real library: the
// topics the device is subscribed to are kept in the app's SharedPreferences ("firebase_messaging");
// no push server is told.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized void subscribeToTopic(String topic) {
        Set<String> topics = getSubscribedTopics();
        topics.add(topic);
        save(topics);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        Set<String> topics = getSubscribedTopics();
        topics.remove(topic);
        save(topics);
    }

    /** A copy of the topics subscribed to; empty while the application is not running yet. */
    public synchronized Set<String> getSubscribedTopics() {
        SharedPreferences prefs = prefs();
        return prefs == null ? new HashSet<String>() : new HashSet<>(prefs.getStringSet("topics", new HashSet<String>()));
    }

    private synchronized void save(Set<String> topics) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putStringSet("topics", topics).commit();
        }
    }

    // The app never hands a Context to getInstance(), so the running application is looked up.
    private static SharedPreferences prefs() {
        try {
            Context context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return context == null ? null : context.getSharedPreferences("firebase_messaging", Context.MODE_PRIVATE);
        } catch (Exception e) {
            return null;
        }
    }
}
