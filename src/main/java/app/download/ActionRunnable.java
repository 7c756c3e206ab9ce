package app.download;

import app.loader.TaskManager;
import app.util3.MainThreadHandler;
import app.thread.ThreadPool;

import java.util.Map;

/**
 * One Runnable type for several actions, selected by libOpCode. 0 releases a URL for every tag.
 * Anything else removes a TaskManager entry on the main thread. (The shrinker had also merged
 * WorkManager's and AppCompat's own runnables in here; those libraries run their own copies.)
 */
public final class ActionRunnable implements Runnable {

    public final Object owner;
    public final Object payload;
    public final int libOpCode;

    public ActionRunnable(Object owner, Object payload, int libOpCode) {
        this.libOpCode = libOpCode;
        this.owner = owner;
        this.payload = payload;
    }

    public ActionRunnable(Object stopActivityMethod, Object token) {
        // Arguments are swapped. token is stored as owner and passed as the first invoke argument.
        // The other value becomes the invoke receiver.
        this(token, stopActivityMethod, 2);
    }

    @Override
    public void run() {
        switch (libOpCode) {
            case 0:
                DownloadManager manager = ((DownloadTask) owner).manager;
                String key = (String) payload;
                // Held so tagMap cannot change while every tag is visited.
                synchronized (manager.lock) {
                    for (Map.Entry<String, DownloadTagState> item : manager.tagMap.entrySet()) {
                        DownloadTagState state = item.getValue();
                        state.releaseUrl(key);
                    }
                }
                break;
            default:
                TaskManager taskManager = (TaskManager) owner;

                if (!ThreadPool.isMainThread()) {
                    // Reposts itself with code 3, which reaches this default branch again, now on
                    // the main thread.
                    MainThreadHandler.getInstance().post(new ActionRunnable(taskManager, payload, 3));
                    break;
                } else {
                    taskManager.tasks.remove(payload);
                    break;
                }
        }
    }
}
