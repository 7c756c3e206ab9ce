package com.google.firebase.remoteconfig.internal;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ads.NativeAdSlot;
import app.effect.AudioPlayer;
import app.mixer.MixerListener;
import audio.player.ListenerList;

/**
 * Merged task built as new f_2(owner, kind). Kind 2 (a Runnable) resumes the deck that the queue
 * loaded without autostart while an auto fade is set; kind 3 (a mixer listener action) tells the
 * mixer listeners that a crossfade has started. Kind 1 (a task listener of RemoteConfigManager)
 * is told that the remote config defaults are set; nothing reads the result. Kind 4 (a native ad
 * listener, owner a NativeAdSlot) stores a loaded native ad in its slot.
 */
public final class f_2 implements Runnable, ListenerList.ItemAction, OnCompleteListener, NativeAd.OnNativeAdLoadedListener {
    public final Object owner;
    public final int kind;

    public f_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((AudioPlayer) owner).resume();
                break;
            default:
                break;
        }
    }

    @Override
    public void accept(Object item) {
        switch (kind) {
            case 3:
                ((MixerListener) item).onQueueChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(@NonNull Task task) {
        // kind 1: the defaults are in place; the outcome is not used
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
        switch (kind) {
            case 4:
                NativeAdSlot.onNativeAdLoaded((NativeAdSlot) owner, nativeAd);
                break;
            default:
                break;
        }
    }
}
