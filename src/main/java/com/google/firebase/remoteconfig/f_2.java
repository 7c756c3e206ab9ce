package com.google.firebase.remoteconfig;

import android.view.View;

import java.util.ArrayList;

import app.effect.EffectManager;
import app.player.PlaybackStateManager;
import app.player2.PlayerService;
import app.playqueue.PlayQueue;
import app.util3.CallbackList;
import app.util3.ViewUtils;
import app.viewtag.ViewTagManager;
import audio.player.ListenerList;
import player.AudioPlayer;
import player.PlayerListener;
import theme.ThemeApplier;

/**
 * Merged listener action built as new f_2(owner, kind), or new f_2(service, playing) for a
 * PlayerService playing change. Kind 3 tells PlaybackStateManager listeners that playback
 * completed (paused at the start), kind 4 rebinds EffectManager listeners after a reset, kind 7
 * reports an auto mixer player's failure, and kind 10 matches queue items contained in the
 * owner list. Kind 9 (a view visitor of ExitAdDialog) gives the dialog's tagged views the app
 * theme's look. Kind 5 (the toolbar menu of ActivityAudioItemSelect) selects all items or adds
 * the selected ones to the screen's playlist and closes it. Kind 6 takes the sampler store's
 * loaded groups.
 */
public final class f_2 implements ListenerList.ItemAction, CallbackList.Callback, PlayQueue.ItemMatcher, ViewUtils.ViewVisitor,
        androidx.appcompat.widget.Toolbar.OnMenuItemClickListener,
        com.google.android.gms.ads.OnAdInspectorClosedListener, app.loader.LoadCallback {
    public final Object owner;
    public final int kind;
    public final boolean playing;

    public f_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
        this.playing = false;
    }

    public f_2(PlayerService owner, boolean playing) {
        this.owner = owner;
        this.kind = -1;
        this.playing = playing;
    }

    @Override
    public void accept(Object listener) {
        switch (kind) {
            case -1:
                ((PlayerService.StateListener) listener).onPlayPause();
                break;
            case 3:
                ((PlaybackStateManager.PlaybackListener) listener).onPaused();
                break;
            case 4:
                ((EffectManager.EffectListener) listener).onBind((EffectManager) owner);
                break;
            case 7:
                ((PlayerListener) listener).onError((AudioPlayer) owner);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean matches(int position, Object item) {
        // kind 10: an item matches when the owner list holds it
        return ((ArrayList) owner).contains(item);
    }

    @Override
    public void visit(View view, boolean isGroup) {
        switch (kind) {
            case 9: {
                // each tagged view of the dialog takes the app theme's look for its tag
                Object tag = view.getTag();
                if (tag != null && !isGroup) {
                    ThemeApplier.applyTheme(view, ViewTagManager.getInstance().getTagStore(), tag);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(android.view.MenuItem item) {
        if (kind != 5) {
            return false;
        }
        final com.prisario.mix.activity.ActivityAudioItemSelect activity = (com.prisario.mix.activity.ActivityAudioItemSelect) owner;
        app.adapter.AudioItemSelectAdapter adapter = activity.adapter;
        if (adapter == null) {
            return true;
        }
        if (item.getItemId() == dj.music.mix.audio.effect.mixer.R.id.menu_select_all) {
            // Toggles between every item not yet in the playlist and none.
            activity.allSelected = !activity.allSelected;
            adapter.selected.clear();
            if (activity.allSelected && adapter.items != null) {
                for (Object audioItem : adapter.items) {
                    if (!adapter.existing.contains(audioItem)) {
                        adapter.selected.add(audioItem);
                    }
                }
            }
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
            activity.selectionToolbar.setTitle(activity.getString(dj.music.mix.audio.effect.mixer.R.string.items_selected, adapter.selected.size()));
        } else if (item.getItemId() == dj.music.mix.audio.effect.mixer.R.id.menu_done) {
            final java.util.ArrayList<com.prisario.mix.data.AudioItem> picked = new java.util.ArrayList<>(adapter.selected);
            if (picked.isEmpty() || activity.audioSet == null) {
                activity.finish();
                return true;
            }
            app.thread.ThreadPool.getExecutor().execute(new app.audio.BackgroundTask(activity, picked, 4));
        }
        return true;
    }

    /** Kind 6: the sampler store (owner) hides its progress and shows the loaded sampler groups. */
    @Override
    public void onLoaded(app.loader.LoadResult result) {
        if (kind != 6) {
            return;
        }
        com.prisario.mix.activity.ActivitySamplerStore activity = (com.prisario.mix.activity.ActivitySamplerStore) owner;
        activity.setProgressVisible(false);
        if (result.status == 1 && result.data != null) {
            activity.adapter.groups = ((app.sampler.SamplerList2) result.data).groups;
            activity.adapter.notifyDataSetChanged();
        }
    }

    /** Kind 1: the ad test screen (owner) shows why the ad inspector closed, when it failed. */
    @Override
    public void onAdInspectorClosed(com.google.android.gms.ads.AdInspectorError error) {
        if (kind == 1 && error != null) {
            android.widget.Toast.makeText((android.content.Context) owner, error.getMessage(), android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
