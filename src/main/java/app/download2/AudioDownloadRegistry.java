/*
 * Finishes audio items whose downloads were pending, keyed by URL. A static initializer registers
 * one listener with the shared download manager. On each status change the listener removes that
 * URL's entry from pendingItems. Only for status 0 with a known item does it read the downloaded
 * file's size and modification time, copy them into the matching item in the audio repository, and
 * pass the item to a background task. An item must be put into pendingItems under its URL before
 * the download reports, or the result is dropped.
 */
package app.download2;

import android.util.Log;

import androidx.activity.k_2;

import app.download.DownloadManager;
import app.download.task.DownloadCache;
import app.download.task.DownloadListener;
import app.score.MediaUtils;

import audio.AudioRepository;

import com.prisario.mix.data.AudioItem;

import app.thread.ThreadPool;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public final class AudioDownloadRegistry {

    public static final HashMap<String, AudioItem> pendingItems = new HashMap<>();

    public static MediaUtils manager;

    static {
        DownloadListener listener = new DownloadListener() {
            @Override
            public final void onStatusChanged(int status, String url) {
                HashMap map = AudioDownloadRegistry.pendingItems;
                // The entry is removed before the status check, so failed downloads are also
                // dropped and each URL is handled at most once.
                Object item = map.remove(url);
                if (status != 0 || item == null) {
                    return;
                }
                AudioRepository repo = AudioRepository.getInstance();
                AudioItem dl_item = (AudioItem) item;
                File file = new File(dl_item.path);
                // When a success status arrives but the file is missing, only a warning is logged
                // and the repository is left as it was.
                if (!file.exists()) {
                    Log.w("myout", "Download exception!");
                    return;
                }
                dl_item.size = file.length();
                dl_item.date = file.lastModified();
                // Matching uses AudioItem.equals. Only the first match is updated, and nothing is
                // added when no item matches.
                Iterator it = repo.items.iterator();
                while (it.hasNext()) {
                    AudioItem existing = (AudioItem) it.next();
                    if (existing.equals(dl_item)) {
                        existing.size = dl_item.size;
                        existing.date = dl_item.date;
                        break;
                    }
                }
                ThreadPool.getInstance().execute(new k_2(dl_item, 4));
            }

            @Override
            public final void onProgress(String url, long downloadedBytes, long totalBytes) {
            }

            @Override
            public final void onDownloadStarted(String url) {
            }
        };
        DownloadManager mgr = (DownloadManager) DownloadCache.getManager();
        // The listener is added under the manager's lock, once, when this class is first
        // initialised.
        synchronized (mgr.lock) {
            mgr.urlSet.add(listener);
        }
    }
}
