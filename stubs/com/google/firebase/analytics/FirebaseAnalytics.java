/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics), which no registry
 * serves: events are dropped.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
    private static volatile FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            synchronized (FirebaseAnalytics.class) {
                if (instance == null) {
                    instance = new FirebaseAnalytics();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike Firebase Analytics, which queues events for upload, this does nothing.
     */
    public void logEvent(String name, Bundle params) {
    }
}
