package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import app.cynelix.event.SamplerListChangedEvent;
import app.cynelix.model.EventBus;
import app.library.data.SamplerManager;
import app.loader.LoadCallback;
import app.loader.LoadResult;
import app.player.PlaybackStateManager;
import app.player2.PlayerService;
import app.util3.CallbackList;
import audio.player.ListenerList;
import data.sampler.SamplerData;

/**
 * Merged callback built as new e_2(owner, kind); b holds the owner, a the kind. Kind 2 tells
 * PlaybackStateManager listeners that the player is prepared; kind 5 tells PlayerService listeners
 * that playing failed. Kind 6 takes the loaded sampler catalogue into the SamplerManager (b) and
 * tells the sampler lists; kind 4 only carries its owner.
 */
public final class e_2 implements ListenerList.ItemAction, CallbackList.Callback, LoadCallback {
    public final int a;
    public final Object b;

    public e_2(Object owner, int kind) {
        this.a = kind;
        this.b = owner;
    }

    @Override
    public void accept(Object listener) {
        switch (a) {
            case 2:
                ((PlaybackStateManager.PlaybackListener) listener).onPrepared();
                break;
            case 5:
                ((PlayerService.StateListener) listener).onPlayError();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoaded(LoadResult result) {
        if (a == 6 && result.status == 1 && result.data != null) {
            SamplerManager manager = (SamplerManager) b;
            manager.categories.clear();
            manager.categories.addAll(((SamplerData) result.data).categories);
            EventBus.getInstance().dispatch(new SamplerListChangedEvent());
        }
    }
}
