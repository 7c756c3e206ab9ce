/*
 * Implements several callback interfaces in one class: kind selects what accept does, and target
 * holds the object the callback refers to. accept drives listener dispatch for the playback and
 * player service classes. onItems reports the result of a media list operation, and onLoaded
 * replaces the sampler manager's list with freshly loaded groups.
 */
package app.player;

import app.beat.EventBus;
import app.beat.event.TorraDexChangedEvent;
import app.events.AudioItemList;
import app.events2.AudioPlaylistManager;
import app.loader.LoadCallback;
import app.loader.LoadResult;
import app.media3.MediaOps;
import app.mixer2.ClipboardEvents;
import app.player2.PlayerService;
import app.util3.CallbackList;
import app.util3.ToastUtils;

import audio.player.ListenerList;
import audio.player.PlayerManager;

import com.prisario.mix.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

import sort.ItemComparator;

import java.util.ArrayList;
import java.util.Collections;

import sampler.SamplerGroupList;
import update.SamplerManager;

public final class PlayerEventHandler implements CallbackList.Callback, MediaOps.ListCallback, LoadCallback, ListenerList.ItemAction {

    public final int kind;
    public final Object target;

    public PlayerEventHandler(PlaybackStateManager target, int kind) {
        this.kind = 0;
        this.target = target;
    }

    public PlayerEventHandler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(Object listener) {
        // Kind 0 calls onResumed on a PlaybackListener, and kind 3 calls onPlayStart on a
        // PlayerService listener. Any other kind only dereferences both objects.
        switch (kind) {
            case 0 :
                PlaybackStateManager.PlaybackListener l0 = (PlaybackStateManager.PlaybackListener) listener;
                PlaybackStateManager s0 = (PlaybackStateManager) target;
                int state = s0.player.state;
                l0.onResumed();
                return;
            case 3 :
                PlayerService.StateListener l3 = (PlayerService.StateListener) listener;
                PlayerService s3 = (PlayerService) target;
                String path = s3.currentPath;
                l3.onPlayStart();
                return;
            default :
                PlayerManager.Listener l4 = (PlayerManager.Listener) listener;
                PlayerManager s4 = (PlayerManager) target;
                s4.getClass();
                l4.getClass();
                return;
        }
    }

    @Override
    public final void onItems(ArrayList msg) {
        BaseActivity activity = (BaseActivity) target;
        // An empty result counts as failure and only shows a toast. A non-empty result refreshes
        // the playlists and notifies their observers before reporting success.
        if (!msg.isEmpty()) {
            AudioPlaylistManager.getInstance().refreshLists((ArrayList)msg);
            AudioPlaylistManager.getInstance().notifyItemChanged(new AudioItemList((ArrayList)msg));
            // The ringtone maker's output list reloads on this, as after a rename.
            ClipboardEvents.getInstance().notifyChanged();
            ToastUtils.showToastRes(activity, R.string.succeed);
        } else {
            ToastUtils.showToastRes(activity, R.string.failed);
        }
    }

    @Override
    public void onLoaded(LoadResult result) {
        SamplerManager manager = (SamplerManager) target;
        int status = result.status;
        // Only status 1 is handled, and any other status leaves the list unchanged. The list's
        // contents are replaced by the loaded groups and sorted with ItemComparator(1) before the
        // change event is posted.
        if (status == 1) {
            ArrayList list = manager.listeners;
            list.clear();
            list.addAll(((SamplerGroupList) result.data).groups);
            Collections.sort(list, new ItemComparator(1));
            EventBus.getInstance().post(new TorraDexChangedEvent());
        }
    }
}
