/*
 * Handles several callback interfaces in one class, with kind and target choosing the behaviour.
 * accept and dispatch notify a listener by kind: 4 pauses, 5 passes the target list as a replaced
 * queue, 6 reports completion of the target player, and any other kind calls onPlayPause.
 * onLoaded, onComplete and then ignore kind and treat target as an AudioRepository, ReviewState or
 * FirebaseRemoteConfig. Each path casts target, so a mismatched target fails with
 * ClassCastException only when that callback runs.
 */
package app.promo;

import app.audio.update.AudioItemList;
import app.db3.AudioDao;
import app.events2.AudioPlaylistManager;
import app.loader.LoadCallback;
import app.loader.LoadResult;
import app.mixer.MixerListener;
import app.player.PlaybackStateManager;
import app.player2.PlayerService;
import app.score.StorageUtil;
import app.util3.CallbackList;
import audio.AudioRepository;
import audio.player.ListenerList;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;
import java.util.HashMap;

import player.AudioPlayer;
import player.PlayerListener;

public final class ActionCallback implements OnCompleteListener, SuccessContinuation, LoadCallback, CallbackList.Callback, ListenerList.ItemAction {
    public final int kind;
    public final Object target;

    /**
     * The boolean is ignored; this constructor always produces kind 4.
     */
    public ActionCallback(PlaybackStateManager manager, boolean flag) {
        this.kind = 4;
        this.target = manager;
    }

    /**
     * The caller must pass a target whose type matches what dispatch or the chosen callback casts
     * it to.
     */
    public ActionCallback(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    // The kind argument is ignored: a service always dispatches as kind 7.
    public ActionCallback(PlayerService service, int kind) {
        this.kind = 7;
        this.target = service;
    }

    @Override
    public void accept(Object listener) {
        dispatch(listener);
    }

    public void dispatch(Object listener) {
        // The default branch covers kind 7 and any other unlisted kind, and it dereferences
        // service.player, so player must be non-null.
        switch (this.kind) {
            case 4:
                PlaybackStateManager.PlaybackListener listener2 = (PlaybackStateManager.PlaybackListener) listener;
                listener2.onPaused();
                break;
            case 5:
                ((MixerListener) listener).onQueueReplaced((ArrayList) this.target);
                break;
            case 6:
                PlayerListener listener3 = (PlayerListener) listener;
                AudioPlayer player = (AudioPlayer) this.target;
                listener3.onCompletion(player);
                break;
            default:
                PlayerService.StateListener listener4 = (PlayerService.StateListener) listener;
                PlayerService service = (PlayerService) this.target;
                int state = service.player.state;
                listener4.onPlayPause();
                break;
        }
    }

    @Override
    public void onLoaded(LoadResult result) {
        AudioRepository repository = (AudioRepository) this.target;
        // Only status 1 is handled; any other status leaves the repository as it was.
        if (result.status == 1) {
            ArrayList<AudioItem> items = ((AudioItemList) result.data).items;
            ArrayList<AudioItem> target = repository.items;
            // Clearing and refilling keeps the same list instance rather than replacing it.
            target.clear();
            target.addAll(items);
            HashMap map = StorageUtil.toMap(AudioDao.getInstance().queryHiddenItems());
            for (AudioItem item : target) {
                // Stored records are looked up by each loaded item's path; items with no match
                // keep their loaded values.
                AudioItem existing = (AudioItem) map.get(item.path);
                if (existing != null) {
                    // A matching stored record overrides the six per-track settings of the loaded
                    // item.
                    item.bpm = existing.bpm;
                    item.gain = existing.gain;
                    item.pitch = existing.pitch;
                    item.cuePoint = existing.cuePoint;
                    item.loopStart = existing.loopStart;
                    item.loopEnd = existing.loopEnd;
                }
            }
            // Listeners are notified only after the list has been replaced and merged.
            AudioPlaylistManager.getInstance().notifyListeners();
        }
    }

    @Override
    public void onComplete(Task task) {
        ReviewState reviewState = (ReviewState) this.target;
        // A failed task leaves info unchanged, so it may stay null.
        if (task.isSuccessful()) {
            ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
            reviewState.info = reviewInfo;
        }
    }

    @Override
    public Task then(Object data) {
        FirebaseRemoteConfig config = (FirebaseRemoteConfig) this.target;
        // The incoming value is cast to Void, so this continuation expects a preceding task with a
        // Void result.
        return FirebaseRemoteConfig.h(config, (Void) data);
    }
}
