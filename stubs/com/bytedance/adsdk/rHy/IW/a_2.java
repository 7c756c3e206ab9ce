/*
 * Stand-in for the Pangle SDK (com.bytedance, com.pangle.global:pag-sdk), which no registry serves.
 * The shrinker left here, under Pangle names, small helpers that the app calls: only those members
 * are written.
 */
package com.bytedance.adsdk.rHy.IW;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.media.AudioFocusRequest;
import android.media.AudioManager;

/** Outlined Android calls of API 26, under a shrunk name. */
public final class a_2 {
    private a_2() {
    }

    /** The mixer's notification channel. */
    public static NotificationChannel a() {
        return new NotificationChannel("djmixer_channel_id", "DJ Mixer", NotificationManager.IMPORTANCE_LOW);
    }

    /** A builder for a request to gain audio focus. */
    public static AudioFocusRequest.Builder d() {
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
    }

    /** The request does not wait for focus to come later. */
    public static AudioFocusRequest.Builder e(AudioFocusRequest.Builder builder) {
        return builder.setAcceptsDelayedFocusGain(false);
    }
}
