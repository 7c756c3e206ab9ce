/*
 * Single shared receiver that reacts to the "audio becoming noisy" broadcast. It is created lazily
 * by getInstance. onReceive ignores every other action and calls each callback in listeners on a
 * snapshot of the list.
 */
package com.prisario.mix.mix;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import app.util3.ActivityTracker;
import app.util3.LogUtils;

/**
 * Receives "audio becoming noisy" (headphones unplugged) while AudioStateListener has it
 * registered, and tells every listener so it can stop its preview playback.
 */
public final class HeadsetPlugController extends BroadcastReceiver {

    public interface HeadsetCallback {
        void onPlugStateChanged();
    }

    /**
     * volatile, so the double-checked creation in getInstance never hands out a half-built
     * instance.
     */
    public static volatile HeadsetPlugController instance;

    /**
     * Taken once from ActivityTracker when the singleton is first created.
     */
    public final Application context = ActivityTracker.getInstance().application;
    public final ArrayList<HeadsetCallback> listeners = new ArrayList<>();
    public boolean registered;

    public static HeadsetPlugController getInstance() {
        // The first check skips locking once created, and the second, inside the lock, stops two
        // threads from each creating one.
        if (instance == null) {
            synchronized (HeadsetPlugController.class) {
                if (instance == null) {
                    instance = new HeadsetPlugController();
                }
            }
        }
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "android.media.AUDIO_BECOMING_NOISY".equals(intent.getAction())) {
            LogUtils.logDebug("onReceive AUDIO_BECOMING_NOISY");
            // Iterating a copy lets a callback add or remove listeners during dispatch without a
            // ConcurrentModificationException.
            for (HeadsetCallback callback : new ArrayList<>(listeners)) {
                callback.onPlugStateChanged();
            }
        }
    }
}
