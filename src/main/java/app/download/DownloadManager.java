/*
 * Tracks downloads in two maps guarded by one lock: taskMap holds one DownloadTask per URL and
 * tagMap holds one DownloadTagState per request tag. start turns a single-URL or URL-list request
 * into TaskInfo records. getOrCreateTask reuses or creates the per-URL task and the per-tag state,
 * then attaches the request's listener. Each task not already flagged is then run on the request's
 * executor. cancelTag removes a tag and marks done only the URL tasks that no remaining tag still
 * uses, while getStatus combines in-memory tag state with a check of the file on disk.
 */
package app.download;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import app.download.task.DownloadListener;
import app.download.task.PathResolver;
import app.download.task.SingleUrlTask;
import app.download.task.TaskManager;
import app.download.task.UrlListTask;
import app.util3.MainThreadHandler;
import app.thread.ThreadPool;

public final class DownloadManager implements TaskManager {
    /**
     * Keyed by download URL, so several tags that request the same URL share one task object.
     */
    public final HashMap<String, DownloadTask> taskMap = new HashMap<>();
    public final HashMap<String, DownloadTagState> tagMap = new HashMap<>();
    /**
     * Guards taskMap and tagMap; every read or write of either map in this class happens inside
     * synchronized blocks on this object.
     */
    public final Object lock = new Object();
    public final HashSet<DownloadListener> urlSet = new HashSet<>();

    public final void cancelTag(String tag) {
        // When the pool is unavailable, or this thread already holds the lock (as inside a
        // listener callback fired from getOrCreateTask), the call is posted to the main thread and
        // rerun later instead of running now.
        if (!ThreadPool.isAvailable() || Thread.holdsLock(this.lock)) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    DownloadManager.this.cancelTag(tag);
                }
            });
            return;
        }
        synchronized (this.lock) {
            // The tag is removed before the loop, so the values() view checked below holds only
            // the other tags and this one cannot keep its own URLs alive.
            DownloadTagState state = (DownloadTagState) this.tagMap.remove(tag);
            if (state != null) {
                // Dropping the listener stops any further callbacks to the cancelled request
                // through this state object.
                state.listener = null;
                ArrayList urls = state.getDependentUrls();
                Collection<DownloadTagState> collection = this.tagMap.values();
                for (String url : (ArrayList<String>) urls) {
                    // A URL is released only if no remaining tag's usesUrl returns true; for
                    // example, with tags A and B both using URL u, cancelling A leaves u's task in
                    // place.
                    boolean canRelease = true;
                    Iterator<DownloadTagState> iterator = collection.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            DownloadTagState state2 = iterator.next();
                            if (state2.usesUrl(url)) {
                                canRelease = false;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (canRelease) {
                        DownloadTask task = (DownloadTask) this.taskMap.remove(url);
                        if (task != null) {
                            // The removed task's cache is marked done; getOrCreateTask treats a
                            // task whose cache is done as absent and builds a new one for that
                            // URL.
                            task.cache.markDone();
                        }
                    }
                }
            }
        }
    }

    public final int getStatus(String tag, String resolvedUrl, PathResolver path) {
        synchronized (this.lock) {
            DownloadTagState downloadTagState = (DownloadTagState) this.tagMap.get(tag);
            if (downloadTagState != null) {
                int state = downloadTagState.state;
                // A tracked state of 3 is not returned as is: it falls through to the file check,
                // so if the file was deleted the status becomes 0.
                if (state != 3) {
                    return state;
                }
            }
        }
        // File I/O runs outside the lock. An untracked tag, or a tracked one in state 3, reports 3
        // only for an existing non-empty file and 0 otherwise.
        File file = new File(path.resolvePath(resolvedUrl));
        if (!file.exists()) {
            return 0;
        }
        return file.length() > 0L ? 3 : 0;
    }

    public final DownloadTask getOrCreateTask(TaskInfo info, app.download.task.DownloadTask s) {
        synchronized (this.lock) {
            DownloadTask downloadTask = (DownloadTask) this.taskMap.get(info.url);
            DownloadTagState state = (DownloadTagState) this.tagMap.get(s.getKey());
            // A new task is built when none exists for the URL or the existing one's cache is done
            // (as after cancelTag); the null checks apply only on this path.
            if (downloadTask == null || downloadTask.cache.isDone()) {
                if (info.url == null) {
                    throw new NullPointerException("DownloadTask : DownloadUrl cannot be null");
                }
                if (info.name == null) {
                    throw new NullPointerException("DownloadTask : DownloadSaveFilePath cannot be null");
                }
                downloadTask = new DownloadTask(this, info);
                this.taskMap.put(info.url, downloadTask);
            }
            // Tag state is created once per key; later requests with the same key reuse it and
            // only replace its listener.
            if (state == null) {
                if (s instanceof SingleUrlTask) {
                    SingleUrlTask single = (SingleUrlTask) s;
                    state = new SingleTask(this, single.getKey(), single.url);
                } else if (s instanceof UrlListTask) {
                    UrlListTask group = (UrlListTask) s;
                    state = new GroupTask(this, group.getKey(), group.urls);
                } else {
                    // Only SingleUrlTask and UrlListTask requests are supported; any other subtype
                    // fails here while the lock is held.
                    throw new IllegalArgumentException("Unknown download request!");
                }
                this.tagMap.put(state.tag, state);
            }
            // attachListener replaces the previous listener and replays the current state to the
            // new one at once, still under the lock.
            state.attachListener(s.getListener());
            return downloadTask;
        }
    }

    public final void start(app.download.task.DownloadTask request) {
        String path = null;
        int retries = 0;
        if (!ThreadPool.isAvailable() || Thread.holdsLock(this.lock)) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    DownloadManager.this.start(request);
                }
            });
            return;
        }

        if (!(request instanceof SingleUrlTask)) {
            if (request instanceof UrlListTask) {
                UrlListTask group = (UrlListTask) request;

                // Path and retry values are copied only when the request has a path; otherwise
                // cacheKey stays null and retries stays 0.
                if (group.path != null) {
                    path = group.path;
                    retries = group.progress;
                }

                for (String url : (ArrayList<String>) group.urls) {
                    TaskInfo info = new TaskInfo();
                    info.url = url;
                    info.name = group.resolver.resolvePath(url);
                    // FileDownloader reads info.total as its mode: 2 forces a fresh download and 0
                    // resumes from the temp file.
                    info.total = group.status;
                    info.cacheKey = path;
                    info.retries = retries;
                    // FileDownloader reads this as its timeout retry budget: with 1, a first
                    // SocketTimeoutException is retried once and a second one ends the attempt.
                    info.status = 1;
                    // Enables the debug-only toast in FileDownloader.
                    info.active = true;
                    DownloadTask task = getOrCreateTask(info, group);
                    // The flag is set before the task is submitted, so a URL shared by several
                    // requests is executed only once while its task stays in taskMap.
                    if (!task.cancelled) {
                        task.cancelled = true;

                        // The executor defaults lazily to the shared pool executor and is stored
                        // on the request, so its later URLs reuse it.
                        if (group.executor == null) {
                            group.executor = ThreadPool.getExecutor();
                        }
                        group.executor.execute(task);
                    }
                }
            }
            // Requests that are neither UrlListTask nor SingleUrlTask fall through here and are
            // ignored.
            return;
        }

        SingleUrlTask single = (SingleUrlTask) request;
        if (single.path != null) {
            path = single.path;
            retries = single.progress;
        }

        String url = single.url;
        TaskInfo singleInfo = new TaskInfo();
        singleInfo.url = url;
        singleInfo.name = single.resolver.resolvePath(url);
        singleInfo.total = single.status;
        singleInfo.cacheKey = path;
        singleInfo.retries = retries;
        singleInfo.status = 1;
        singleInfo.active = true;
        DownloadTask singleTask = getOrCreateTask(singleInfo, single);
        if (!singleTask.cancelled) {
            singleTask.cancelled = true;

            if (single.executor == null) {
                single.executor = ThreadPool.getExecutor();
            }
            single.executor.execute(singleTask);
        }
    }

    /**
     * Attaches only to a tag that is already tracked; an unknown tag is ignored without error.
     */
    public final void attachTagListener(String tag, DownloadListener listener) {
        if (!ThreadPool.isAvailable() || Thread.holdsLock(this.lock)) {
            MainThreadHandler.getInstance().post(new AttachListenerTask(this, tag, listener));
            return;
        }
        synchronized (this.lock) {
            DownloadTagState state = (DownloadTagState) this.tagMap.get(tag);
            if (state != null) {
                state.attachListener(listener);
            }
        }
    }
}
