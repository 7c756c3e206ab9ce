/*
 * Stand-in for the Pangle SDK (com.bytedance, com.pangle.global:pag-sdk), which no registry serves.
 * The shrinker left here, under Pangle names, small helpers that the app calls: only those members
 * are written.
 */
package com.bytedance.sdk.component.IW.aT.IW;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** Outlined Android calls of API 26, under a shrunk name. */
public final class a_2 {
    private a_2() {
    }

    /** The audio render task's notification channel. */
    public static NotificationChannel a() {
        return new NotificationChannel("audio_render_channel_id", "Audio Render", NotificationManager.IMPORTANCE_LOW);
    }
}
