package com.android.billingclient.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Outlined Android calls of API 26 and 33 (the shrinker placed them in this package; they are no
 * part of Play Billing).
 */
public final class y_2 {
    private y_2() {
    }

    /** The drum pads' notification channel. */
    public static NotificationChannel b() {
        return new NotificationChannel("cynelix_channel_id", "Drum Pads", NotificationManager.IMPORTANCE_LOW);
    }

    /** Registers a receiver with the flags of API 33. */
    public static void i(Context context, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        context.registerReceiver(receiver, filter, flags);
    }
}
