/*
 * Runs one download and relays its events to the main looper. run() first posts an ActionRunnable
 * that starts tags waiting on the URL, then calls the downloader, then posts a CallbackRunnable
 * carrying the result code. Each onProgress report is likewise posted to the main handler and
 * fanned out to every tag state under manager.lock. With a cacheKey, the FileDownloader is wrapped
 * in a RetryingDownloader that is given the retry count and the key.
 */
package app.download;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import app.util3.LatchFlag;
import app.util3.LogUtils;

public final class DownloadTask implements Runnable, ProgressListener {

    public final DownloadManager manager;
    public final TaskInfo info;
    public final Downloader downloader;
    public final Handler handler;
    public final LatchFlag cache;

    public boolean cancelled;

    public DownloadTask(DownloadManager manager, TaskInfo info) {
        this.manager = manager;
        this.cache = new LatchFlag();
        this.info = info;
        this.handler = new Handler(Looper.getMainLooper());
        if (info.cacheKey == null)
            this.downloader = new FileDownloader();
        else
            this.downloader = new RetryingDownloader(new FileDownloader(), info.retries, info.cacheKey);
    }

    @Override
    public void onProgress(final String url, final long downloaded, final long total) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DownloadManager manager = DownloadTask.this.manager;
                String url2 = url;
                long downloaded2 = downloaded;
                long total2 = total;
                // This runs on the main looper and still takes manager.lock, as the start and
                // finish callbacks do, so tagMap is not iterated while it changes.
                synchronized (manager.lock) {
                    for (Map.Entry<String, DownloadTagState> item : manager.tagMap.entrySet()) {
                        DownloadTagState state = item.getValue();
                        state.onProgress(url2, downloaded2, total2);
                    }
                }
            }
        });
    }

    @Override
    public void run() {
        TaskInfo info = this.info;
        String url = info.url;
        Handler handler = this.handler;
        handler.post(new ActionRunnable(this, url, 0));
        LatchFlag cache = this.cache;
        Downloader downloader = this.downloader;
        // The result is posted only after execute returns, so the start callback and the finish
        // callback reach the main queue in that order.
        int result = downloader.execute(info, cache, this);
        boolean debug = LogUtils.DEBUG;
        url = info.url;
        handler.post(new CallbackRunnable(this, url, result));
    }

    @Override
    public final String toString() {
        return "DownloadTask{" +
                "mDownloadUrl=" + this.info.url +
                '}';
    }

}
