/*
 * Holds one process-wide list of audio items and serves filtered, sorted lists from it by genre
 * code. The three item setters do their work on the main thread, reposting themselves when called
 * from elsewhere, and change only the first item equal to the one given. getAudiosByType builds a
 * new list on each call and sorts it with the comparator from getSortConfig. For the download code
 * it merges rows from AudioDao with the in-memory items.
 */
package audio;

import app.db3.AudioDao;
import app.prefs.MmkvPreferenceProvider;
import app.score.StorageUtil;
import app.sort.AudioComparator;
import app.util3.MainThreadHandler;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import app.thread.ThreadPool;

import app.prefs.PreferenceStore;

/**
 * 主要是 网络音频相关操作
 * AudioRepository 是一个单例类，用于管理音频库数据，包括音频项的集合、音频排序配置
 */
public final class AudioRepository {

    /**
     * Volatile so that a thread reading it without the lock sees a fully built instance.
     */
    public static volatile AudioRepository instance;

    public final ArrayList<AudioItem> items = new ArrayList<>();

    public final PreferenceStore preference;

    public final HashMap<Integer, AudioComparator> configCache;


    /**
     * 构造函数，初始化偏好设置
     */
    public AudioRepository() {

        this.configCache = new HashMap<>();

        this.preference = new PreferenceStore(new MmkvPreferenceProvider("online_audio_preference", false));
    }

    /**
     * 获取 AudioRepository 的单例实例
     *
     * @return AudioRepository 的单例实例
     */
    public static AudioRepository getInstance() {

        AudioRepository localInstance = instance;

        if (localInstance == null) {

            synchronized (AudioRepository.class) {

                // Read again under the lock because another thread may have created the instance
                // between the first check and entering the monitor.
                localInstance = instance;

                if (localInstance == null) {

                    localInstance = new AudioRepository();

                    instance = localInstance;
                }
            }
        }

        return localInstance;
    }


    /**
     * 根据指定的类型获取排序配置
     *
     * @param type 音频类型
     * @return 排序配置
     */
    public final AudioComparator getSortConfig(int type) {

        AudioComparator config = configCache.get(type);

        if (config != null) {

            return config;
        }

        // Without a cached entry, the download code gets AudioComparator.create(2, true) and every
        // other code gets create(10, false); for example, code 6 with no cache entry yields
        // create(10, false).
        return type == Genre.DOWNLOAD.code
                ? AudioComparator.create(2, true)
                : AudioComparator.create(10, false);

    }


    /**
     * 设置指定音频项的进度
     *
     * @param item     音频项
     * @param progress 进度
     */
    public final void setItemProgress(AudioItem item, float progress) {

        if (!ThreadPool.isMainThread()) {

            // Reposting keeps every write to items on the main thread; the call returns before the
            // update takes place.
            MainThreadHandler.getInstance().post(() -> setItemProgress(item, progress));

            return;
        }

        for (AudioItem audioItem : this.items) {

            if (audioItem.equals(item)) {

                audioItem.progress = progress;

                break;
            }
        }
    }

    /**
     * 设置指定音频项的URL
     *
     * @param item 音频项
     * @param url  音频URL
     */
    public final void setItemUrl(AudioItem item, String url) {

        if (!ThreadPool.isMainThread()) {

            // SamplerTask kind 0 calls back into setItemUrl on the main thread, where this check
            // passes and the loop runs.
            MainThreadHandler.getInstance().post(new SamplerTask(this, 0, item, url));

            return;
        }

        for (AudioItem audioItem : this.items) {

            if (audioItem.equals(item)) {

                audioItem.downloadUrl = url;

                break;
            }
        }

    }

    /**
     * 更新指定音频项的进度
     *
     * @param item     音频项
     * @param progress 进度
     */
    public final void updateItemProgress(AudioItem item, float progress) {

        if (!ThreadPool.isMainThread()) {

            MainThreadHandler.getInstance().post(() -> updateItemProgress(item, progress));

            return;
        }

        for (AudioItem audioItem : this.items) {

            if (!audioItem.equals(item)) {
                continue;
            }

            // progress keeps the first nonzero value reported while latestProgress tracks the
            // newest; calls with 0.3 and then 0.6 leave progress at 0.3 and latestProgress at 0.6.
            if (audioItem.progress == 0.0f) {
                audioItem.progress = progress;
            }

            audioItem.latestProgress = progress;

            break;
        }
    }


    /**
     * 根据指定的类型获取音频列表
     *
     * @param type 音频类型
     * @return 音频列表
     */
    public final ArrayList<AudioItem> getAudiosByType(int type) {

        ArrayList<AudioItem> list = new ArrayList<>();

        // With no in-memory items the result is empty for every code, and AudioDao is not queried.
        if (!items.isEmpty()) {

            if (type == Genre.DOWNLOAD.code) {

                ArrayList<AudioItem> hiddenItems = AudioDao.getInstance().queryHiddenItems();

                HashMap<String, AudioItem> itemsMap = StorageUtil.toMap(items);

                for (AudioItem hiddenItem : hiddenItems) {

                    // Rows from queryHiddenItems with no in-memory item of the same id are
                    // dropped; matching rows take duration, genre and type from the in-memory
                    // item.
                    AudioItem item = itemsMap.get(hiddenItem.id);

                    if (item != null) {

                        hiddenItem.duration = item.duration;
                        hiddenItem.genre = item.genre;
                        hiddenItem.type = item.type;

                        list.add(hiddenItem);
                    }
                }

            } else {


                // A code other than ALL that is missing from Genre.lookup matches nothing and
                // leaves the list empty; code 6 keeps the items whose genre equals "Rock".
                for (AudioItem audioItem : items) {

                    // ALL matches every item; any other code matches only items carrying that genre's label.
                    if ((Genre.lookup.containsKey(type) && Genre.lookup.get(type).label.equals(audioItem.genre)) || type == Genre.ALL.code) {

                        list.add(audioItem.copy());
                    }
                }
            }

            if (!list.isEmpty()) {

                AudioComparator config = getSortConfig(type);

                if (config.getType() == 3) {

                    // 进度大于 0 的音频单独排序后放在最前面
                    ArrayList<AudioItem> players = new ArrayList<>();

                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // the list is being split.
                    Iterator<AudioItem> iterator = list.iterator();

                    while (iterator.hasNext()) {

                        AudioItem next = iterator.next();


                        if (next.progress > 0.0f) {

                            players.add(next);

                            iterator.remove();
                        }
                    }

                    if (!list.isEmpty()) {

                        Collections.sort(list, config);
                    }

                    if (!players.isEmpty()) {

                        Collections.sort(players, config);

                        // Inserting at index 0 keeps the played items in their sorted order ahead
                        // of the rest; A(0), B(0.5), C(0), D(0.2) become sorted {B, D} followed by
                        // sorted {A, C}.
                        list.addAll(0, players);
                    }

                } else {

                    Collections.sort(list, config);
                }


                if (config.getType() == 0) {

                    com.bumptech.glide.manager.b_2.k(list);
                }
            }
        }

        return list;
    }

}
