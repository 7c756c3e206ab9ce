/*
 * Coordinates playlist-level changes to audio items through one lazily created shared instance. It
 * applies an item callback to the matching entries of player channels 0 and 1, persists some
 * changes through AudioDao or AudioRepository, and then notifies the registered PlaylistObserver
 * set. The notify methods call observers directly only on the main thread; elsewhere they post
 * work to MainThreadHandler instead. getSortedItems builds a displayed list: it queries the DAO,
 * optionally filters by folder, lifts pinned and scaled items to the front and sorts the rest.
 */
package app.events2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bumptech.glide.manager.b_2;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.l_2;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import app.audio.ActivityRunnable;
import app.audio.filter.FolderFilter;
import app.audio.filter.ExcludeFolderFilter;
import app.audio.filter.IncludeFolderFilter;
import app.audio.filter.PassThroughFilter;
import app.audio.sort.AudioSetComparator;
import app.audio.sort.DefaultAudioSetComparator;
import app.core.LocalPreference;
import app.db3.AudioDao;
import app.dialog3.ImportCallback;
import app.effect.PlayerManager;
import app.events.SelectionState;
import app.export.AudioImportTask;
import app.export.FileCopyExporter;
import app.export.MediaStoreExporter;
import app.sort.AudioComparator;
import app.util3.FileUtils;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import app.util3.SdkChecker;

import audio.AudioRepository;

import ke.ItemSorter;

import notify.NotificationTheme;

import app.thread.ThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

public final class AudioPlaylistManager {

    /**
     * Observers are kept in insertion order, and because this is a set, adding the same observer
     * twice keeps only one entry.
     */
    public final LinkedHashSet audioListeners;
    /**
     * Keyed by an int type. On a miss, getSortMode returns a new DefaultAudioSetComparator(false)
     * without storing it.
     */
    public final HashMap sortModeByIndex;
    /**
     * Keyed by AudioItemSet.type rather than by the set object, so every set of one type shares a
     * rule. The fallback is AudioComparator.create(0, false).
     */
    public final HashMap sortRuleBySet;
    public boolean customSortEnabled;

    public static volatile AudioPlaylistManager instance;

    {
        this.audioListeners = new LinkedHashSet();
        this.sortModeByIndex = new HashMap<>();
        this.sortRuleBySet = new HashMap<>();
        // Read once, when the instance is built. While true, getSortedItems sorts sets of type -6
        // with comparator kind 4 instead of the stored rule.
        this.customSortEnabled = LocalPreference.getInstance().getBoolean("playlist_audio_custom_sort_enable", false);
    }

    /**
     * Double-checked locking on the volatile field makes concurrent first callers share a single
     * instance.
     */
    public static AudioPlaylistManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlaylistManager.class) {
                if (instance == null) {
                    instance = new AudioPlaylistManager();
                }
            }
        }
        return instance;
    }

    /**
     * totalItems is checked before result: -1 gives failed and 0 gives list_contains_music
     * whatever result is. Otherwise b_2.C(result) is tested first, and -6 gives
     * add_to_list_succeed only when that test is false. For example, totalItems 5 with result -6
     * yields add_to_list_succeed unless b_2.C(-6) is true.
     */
    public static String getResultMessage(Context context, int result, int totalItems) {
        int resId;
        if (totalItems == -1) {
            resId = R.string.failed;
        } else if (totalItems == 0) {
            resId = R.string.list_contains_music;
        } else if (b_2.C(result)) {
            resId = R.string.add_to_queue_succeed;
        } else if (result == -6) {
            resId = R.string.add_to_list_succeed;
        } else {
            resId = R.string.succeed;
        }
        return context.getString(resId);
    }

    /**
     * One VolumeUpdateCallback updates matching items in both channels, then the value goes to the
     * repository through updateItemProgress. No observer is notified here.
     */
    public static void setVolume(AudioItem item, float volume) {
        VolumeUpdateCallback callback = new VolumeUpdateCallback(volume);

        PlayerManager manager = PlayerManager.getInstance();
        manager.getChannel(0).fxController.updateMatching(item, callback);
        manager.getChannel(1).fxController.updateMatching(item, callback);

        AudioRepository repository = AudioRepository.getInstance();
        repository.updateItemProgress(item, volume);
    }

    /**
     * Removes the items from both channels' fx controllers before refreshing observers, so
     * observers see the channels without them.
     */
    public final void refreshLists(ArrayList items) {
        PlayerManager.getInstance().getChannel(0).fxController.removeItems(items);
        PlayerManager.getInstance().getChannel(1).fxController.removeItems(items);
        notifyListeners();
    }

    public final AudioComparator getSortRule(AudioItemSet itemSet) {
        AudioComparator comparator = (AudioComparator) sortRuleBySet.get(itemSet.type);
        return comparator != null ? comparator : AudioComparator.create(0, false);
    }

    public final AudioSetComparator getSortMode(int type) {
        AudioSetComparator comparator = (AudioSetComparator) sortModeByIndex.get(type);
        return comparator != null ? comparator : new DefaultAudioSetComparator(false);
    }

    /**
     * On the main thread this calls onRefresh on each observer in order. Elsewhere it posts an l_2
     * built from this manager and 8 to the main-thread handler instead.
     */
    public final void notifyListeners() {
        if (ThreadPool.isMainThread()) {
            Iterator<PlaylistObserver> it = audioListeners.iterator();
            while (it.hasNext()) {
                PlaylistObserver listener = (PlaylistObserver) it.next();
                listener.onRefresh();
            }
        } else {
            MainThreadHandler.getInstance().post(new l_2(this, 8));
        }
    }

    /**
     * The title comes from FileUtils.getFileName(str, false), so title and path change together in
     * both channels. Nothing is written to storage in this method.
     */
    public final void setTitle(AudioItem item, String str) {
        String fileName = FileUtils.getFileName(str, false);
        TagUpdateCallback callback = new TagUpdateCallback(fileName, str);

        PlayerManager manager = PlayerManager.getInstance();
        manager.getChannel(0).fxController.updateMatching(item, callback);
        manager.getChannel(1).fxController.updateMatching(item, callback);

        notifyListeners();
    }

    /**
     * Uses MediaStoreExporter on SDK 30 and above and FileCopyExporter below that, then runs an
     * AudioImportTask on the thread pool. The task receives requestId cast to int, while the
     * CoverRequest keeps the full long value alongside the callback.
     */
    public final void downloadCover(String fromUrl, String action, String toPath, long requestId, ImportCallback callback) {
        boolean debug = LogUtils.DEBUG;
        NotificationTheme exporter = SdkChecker.isSdkAtLeast(30) ? new MediaStoreExporter() : new FileCopyExporter();
        String ext = b_2.w(fromUrl);
        CoverRequest request = new CoverRequest(this, callback, requestId);
        ThreadPool.getInstance().execute(new AudioImportTask(exporter, toPath, (int) requestId, action, ext, request));
    }

    /**
     * Follows the same main-thread rule as notifyListeners but delivers the event to onItemChanged
     * on every observer.
     */
    public final void notifyItemChanged(Object event) {
        if (ThreadPool.isMainThread()) {
            Iterator<PlaylistObserver> it = audioListeners.iterator();
            while (it.hasNext()) {
                PlaylistObserver listener = (PlaylistObserver) it.next();
                listener.onItemChanged(event);
            }
        } else {
            MainThreadHandler.getInstance().post(new ActivityRunnable(this, event, 3));
        }
    }

    /**
     * Skips the observer that is the same object as sender, compared by reference, so the observer
     * that raised the change is not told about it again. Off the main thread it reposts itself and
     * performs the same check there.
     */
    public final void notifyOthers(SelectionState event, Object sender) {
        if (ThreadPool.isMainThread()) {
            for (PlaylistObserver listener : (LinkedHashSet<PlaylistObserver>) audioListeners) {
                if (listener != sender) {
                    listener.onItemChanged(event);
                }
            }
        } else {
            MainThreadHandler.getInstance().post(() -> notifyOthers(event, sender));
        }
    }

    public final List<AudioItem> getSortedItems(AudioItemSet itemSet, boolean shouldSort) {
        List result;
        AudioComparator itemComparator;
        int setType = itemSet.type;

        // The set type picks a comparator before the stored rule is consulted: -7 uses kind 2 with
        // true, -8, -9 and -10 use kind 4, and -6 uses kind 4 only while customSortEnabled. So a
        // type -6 set with custom sort off falls through to getSortRule.
        if (setType == -7) {
            itemComparator = AudioComparator.create(2, true);
        } else if (setType == -8 || setType == -9 || setType == -10) {
            itemComparator = AudioComparator.create(4, false);
        } else if (setType == -6 && customSortEnabled) {
            itemComparator = AudioComparator.create(4, false);
        } else {
            itemComparator = null;
        }

        if (itemComparator == null) {
            itemComparator = getSortRule(itemSet);
        }
        AudioDao audioDao = AudioDao.getInstance();
        ArrayList items = audioDao.queryItems(itemSet);
        result = items;
        // An empty query result is returned as is, with no filtering or sorting.
        if (!result.isEmpty()) {
            // Folder filtering runs only when shouldSort is true. Type -7 uses
            // IncludeFolderFilter, -1 uses ExcludeFolderFilter, and every other type uses
            // PassThroughFilter; the filter's returned list replaces the current one.
            if (shouldSort) {
                int currentType = itemSet.type;
                FolderFilter filter = null;
                if (currentType == -7) {
                    filter = new IncludeFolderFilter(itemSet);
                } else if (currentType == -1) {
                    filter = new ExcludeFolderFilter(itemSet);
                } else {
                    filter = PassThroughFilter.INSTANCE;
                }
                result = filter.filter((ArrayList) result);
            }

            // Pinned items are kept at the top of the list
            ArrayList<AudioItem> pinnedItems = new ArrayList<>();
            // Only type -1 sets separate pinned items, and any nonzero pinDate counts as pinned.
            // These items are sorted apart with ItemSorter(1), so the main comparator never
            // reorders them.
            if (itemSet.type == -1) {
                Iterator it = result.iterator();
                while (it.hasNext()) {
                    Object audio = it.next();
                    if (((AudioItem) audio).pinDate != 0) {
                        pinnedItems.add((AudioItem) audio);
                        // Removing through the iterator lets the scan drop items without a
                        // ConcurrentModificationException.
                        it.remove();
                    }
                }
                if (!pinnedItems.isEmpty()) {
                    Collections.sort(pinnedItems, new ItemSorter(1));
                }
            }

            // For comparator kind 3 on set types -1, -2, -3, -4 and -6, items with scale above
            // zero are sorted separately and placed ahead of the rest. Any other type or kind
            // sorts the whole list in one pass.
            if (itemComparator.getType() == 3) {
                int currentType = itemSet.type;
                if (currentType == -1 || currentType == -2 || currentType == -3 || currentType == -4 || currentType == -6) {
                    ArrayList<AudioItem> droppedItems = new ArrayList<>();
                    Iterator it = result.iterator();
                    while (it.hasNext()) {
                        Object audio = it.next();
                        if (((AudioItem) audio).scale > 0.0F) {
                            droppedItems.add((AudioItem) audio);
                            it.remove();
                        }
                    }

                    if (!result.isEmpty()) {
                        Collections.sort(result, itemComparator);
                    }
                    if (!droppedItems.isEmpty()) {
                        Collections.sort(droppedItems, itemComparator);
                        // These are inserted before the pinned items are added at index 0, so the
                        // final order is pinned, then scaled, then the rest.
                        result.addAll(0, droppedItems);
                    }
                } else {
                    Collections.sort(result, itemComparator);
                }
            } else {
                Collections.sort(result, itemComparator);
            }

            if (!pinnedItems.isEmpty()) {
                result.addAll(0, pinnedItems);
            }
            // Only kind 0 lists are passed to b_2.k, and this runs after the pinned items are in
            // place.
            if (itemComparator.getType() == 0) {
                b_2.k(result);
            }
        }
        return result;
    }

    /**
     * Pinning stores the current time as pin_date and unpinning stores 0, so getSortedItems orders
     * pinned items by that stored value through ItemSorter(1).
     */
    public final void setPinned(AudioItem item, boolean pinned) {
        AudioDao audioDao = AudioDao.getInstance();
        try {
            SQLiteDatabase database = audioDao.getDatabase();
            ContentValues values = new ContentValues();
            long pinDate = pinned ? System.currentTimeMillis() : 0;
            values.put("pin_date", pinDate);
            String whereClause = "_id = ?";
            String[] whereArgs = new String[]{String.valueOf(item.id)};
            database.update("audio", values, whereClause, whereArgs);
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
        } finally {
            audioDao.releaseHelper();
        }
        notifyListeners();
    }
}
