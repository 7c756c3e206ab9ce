package com.google.firebase.remoteconfig;

import theme.ThemeApplier;
import app.viewtag.ViewTagManager;
import app.util3.ViewUtils;
import android.view.View;
import java.util.ArrayList;

import app.effect.EffectManager;
import app.player.PlaybackStateManager;
import app.player2.PlayerService;
import app.playqueue.PlayQueue;
import app.util3.CallbackList;
import audio.player.ListenerList;
import player.AudioPlayer;
import player.PlayerListener;

/**
 * Merged listener action built as new f_2(owner, kind), or new f_2(service, playing) for a
 * PlayerService playing change. Kind 3 tells PlaybackStateManager listeners that playback
 * completed (paused at the start), kind 4 rebinds EffectManager listeners after a reset, kind 7
 * reports a failed auto mixer player as stopped, and kind 10 matches queue items contained in the
 * owner list. Kind 9 (a view visitor of ExitAdDialog) gives the dialog's tagged views the app
 * theme's look.
 */
public final class f_2 implements ListenerList.ItemAction, CallbackList.Callback, PlayQueue.ItemMatcher, ViewUtils.ViewVisitor {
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
                ((PlayerListener) listener).onStop((AudioPlayer) owner);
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
}
