/*
 * Main-thread runnable whose work is chosen by kind. Kind 0 is posted by FileTask once per
 * processed item. Kind 1 adds audio from ActivityAudioSetSelect to a playlist, shows the result
 * and refreshes the screen. Any other kind matches a preloaded ad configuration to its
 * AdmobIdGroup and hands a preloaded ad to a waiting callback. The classes of owner and data
 * depend on kind, so callers must pass the matching pair.
 */
package file.task;

import androidx.appcompat.widget.u0_2;

import com.google.android.gms.ads.preload.PreloadConfiguration;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import ads.BaseAd;
import app.adcache.AdCache;
import app.adcache.AdManager;
import app.adcache.PreloadedAdCache;
import app.db3.PlaylistMapDao;
import app.events.PlaylistChangedEvent;
import app.events2.AudioPlaylistManager;
import app.thread.ThreadPool;
import app.util3.ActivityTracker;
import app.util3.CollectionUtils;
import app.util3.LogUtils;
import app.util3.ToastUtils;

public final class TaskRunnable implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object data;

    /**
     * index and total are accepted but not stored; this constructor always creates kind 0.
     */
    public TaskRunnable(FileTask task, FileOperation mediaOperation, int index, int total) {
        this.kind = 0;
        this.owner = task;
        this.data = mediaOperation;
    }

    public TaskRunnable(Object owner, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        Object data = this.data;
        Object owner = this.owner;
        switch(this.kind) {
            case 0: {
                FileTask task = (FileTask)owner;
                FileTask.ResultCallback callback = task.callback;
                if(callback == null) {
                    return;
                }
                return;
            }
            case 1: {
                ActivityAudioSetSelect activityAudioSetSelect = (ActivityAudioSetSelect)owner;
                AudioItemSet playlist2 = (AudioItemSet)data;
                // -1 marks that nothing was added, and that value is also what the result toast is
                // built from.
                int addedCount = -1;
                // The source is chosen by priority: the single audioItem first, then the
                // audioItems list, then the whole audioSet.
                if(activityAudioSetSelect.audioItem != null) {
                    addedCount = PlaylistMapDao.getInstance().addItemsToPlaylist(CollectionUtils.singletonList(activityAudioSetSelect.audioItem), playlist2);
                } else if(activityAudioSetSelect.audioItems != null) {
                    addedCount = PlaylistMapDao.getInstance().addItemsToPlaylist(activityAudioSetSelect.audioItems, playlist2);
                } else {
                    AudioItemSet audioSet = activityAudioSetSelect.audioSet;
                    if(audioSet != null) {
                        boolean sortable = false;
                        int setType = audioSet.type;
                        // Sets are added only when their type is -6 or b_2.C accepts the type; any
                        // other set type leaves the count at -1.
                        if(setType == -6 || com.bumptech.glide.manager.b_2.C(setType)) {
                            sortable = true;
                        }
                        if(sortable) {
                            List<AudioItem> sortedItems = AudioPlaylistManager.getInstance().getSortedItems(activityAudioSetSelect.audioSet, true);
                            addedCount = PlaylistMapDao.getInstance().addItemsToPlaylist(sortedItems, playlist2);
                        }
                    }
                }
                ToastUtils.showToast(activityAudioSetSelect, 0, AudioPlaylistManager.getResultMessage(activityAudioSetSelect, playlist2.type, addedCount));
                // Listeners are notified and the UI runnable is scheduled only when the add
                // returned a count of 0 or more.
                if(addedCount >= 0) {
                    AudioPlaylistManager.getInstance().notifyItemChanged(new PlaylistChangedEvent());
                    activityAudioSetSelect.runOnUiThread(new u0_2(activityAudioSetSelect, 4));
                }
                // isLoading is cleared on every outcome of this branch, including a failed add.
                activityAudioSetSelect.isLoading = false;
                return;
            }
            default: {
                PreloadedAdCache handler = (PreloadedAdCache)owner;
                String unit = ((PreloadConfiguration)data).getAdUnitId();
                AdmobIdGroup group = null;
                // Linear search over the configured groups; the first group whose id equals the ad
                // unit wins, and with no match nothing happens.
                for(Object entry: RequestBuilder.idGroups.entrySet()) {
                    AdmobIdGroup candidate = (AdmobIdGroup)((Map.Entry)entry).getValue();
                    if(candidate.getId().equals(unit)) {
                        group = candidate;
                        break;
                    }
                }
                if(LogUtils.DEBUG) {
                }
                if(group != null) {
                    String grpName = group.getName();
                    AdCache cachedAds = handler;
                    cachedAds.getClass();
                    // In debug builds the callback lists may be touched only from the main thread.
                    if(LogUtils.DEBUG && !ThreadPool.isMainThread()) {
                        throw new IllegalThreadStateException("This method must be called in main thread!");
                    }
                    LinkedList list = (LinkedList)cachedAds.callbacks.get(grpName);
                    // With no callbacks waiting for the group, no ad is taken from the preload
                    // cache.
                    if(list != null && !list.isEmpty()) {
                        Object preloadedAd = PreloadedAdCache.pollAd(group);
                        if(preloadedAd != null) {
                            BaseAd baseAd = BaseAd.create(ActivityTracker.getInstance().application, group, preloadedAd);
                            LinkedList list2 = cachedAds.callbacksFor(group.getName());
                            // An empty list is treated the same as no list.
                            if(list2.isEmpty()) {
                                list2 = null;
                            }
                            // removeLast serves the callback queued most recently, so waiting
                            // callbacks are answered newest first.
                            AdManager.AdCallback callback = list2 == null ? null : (AdManager.AdCallback)list2.removeLast();
                            if(callback != null) {
                                callback.onLoaded(baseAd);
                            }
                        }
                    }
                }
                return;
            }
        }
    }
}
