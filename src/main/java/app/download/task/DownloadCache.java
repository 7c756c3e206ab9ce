/*
 * Static access point to one lazily created download manager, used to start tasks, attach
 * listeners and work out a key's status. queryStatus trusts the manager's recorded state unless
 * that state is finished, and then confirms the result against the files on disk.
 */
package app.download.task;

import app.download.DownloadManager;
import app.download.DownloadTagState;

import java.io.File;
import java.util.ArrayList;

public final class DownloadCache {

    public static volatile DownloadManager manager;

    public static TaskManager getManager() {
        // Double-checked locking: the volatile field makes the fully built manager visible to
        // other threads, and the inner check stops two threads that both saw null from each
        // creating one.
        if (manager == null)
            synchronized (DownloadCache.class) {
                if (manager == null)
                    manager = new DownloadManager();
            }
        return manager;
    }

    public static int queryStatus(String key, ArrayList<String> urls, PathResolver resolver) {
        DownloadManager manager = (DownloadManager) getManager();
        // Only the tag lookup runs under the manager's lock; the file checks below run without it.
        synchronized (manager.lock) {
            DownloadTagState state = (DownloadTagState) manager.tagMap.get(key);
            // a finished download (3) is checked against its files below
            if (state != null && state.state != 3)
                return state.state;
        }
        // If no state was recorded, or it was finished, every URL must resolve to an existing
        // non-empty file. For example, with two URLs where the second file is 0 bytes, the loop
        // returns 0; an empty URL list returns 3.
        for (String url : urls) {
            File file = new File(resolver.resolvePath(url));
            if (!file.exists() || file.length() <= 0) {
                return 0;
            }
        }
        return 3;
    }

    public static void addTask(DownloadTask downloadTask) {
        DownloadManager manager = (DownloadManager) getManager();
        manager.start(downloadTask);
    }

    public static void addListener(String key, DownloadListener task) {
        DownloadManager manager = (DownloadManager) getManager();
        manager.attachTagListener(key, task);
    }
}
