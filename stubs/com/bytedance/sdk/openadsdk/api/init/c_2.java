/*
 * Stand-in for the Pangle SDK (com.bytedance, com.pangle.global:pag-sdk), which no registry serves.
 * The shrinker left here, under Pangle names, small helpers that the app calls: only those members
 * are written.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

/** Outlined Android calls of API 26, under a shrunk name. */
public final class c_2 {
    private c_2() {
    }

    /** The mixer's notification channel, or null before it is made. */
    public static NotificationChannel b(NotificationManager manager) {
        return manager.getNotificationChannel("djmixer_channel_id");
    }

    /** Starts a foreground service. */
    public static void h(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    /** A new channel does not vibrate. */
    public static void i(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
