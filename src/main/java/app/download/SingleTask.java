/*
 * Tracks a tag bound to exactly one URL. releaseUrl marks it started (state 2), onProgress
 * accumulates bytes, and setResult ends it (state 3) with the result code. Each of these notifies
 * the tag's own listener and every listener in manager.urlSet.
 */
package app.download;

import app.download.task.DownloadListener;
import app.util3.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 一个 Tag 对应一个 URL
 */
public final class SingleTask extends DownloadTagState {

    public final String url;

    public SingleTask(DownloadManager manager, String tag, String url) {
        super(manager, tag);
        this.url = url;
    }

    @Override
    public ArrayList<String> getDependentUrls() {
        return CollectionUtils.singletonList(url);
    }

    @Override
    public boolean usesUrl(String url) {
        return this.url.equals(url);
    }

    @Override
    public void setResult(int result, String url) {
        if (this.url.equals(url)) {
            this.state = 3;
            this.result = result;

            if (listener != null)
                listener.onStatusChanged(this.result, this.tag);

            for (DownloadListener registered : manager.urlSet)
                registered.onStatusChanged(this.result, this.tag);
        }
    }

    @Override
    public void onProgress(String url, long downloaded, long total) {
        if (this.url.equals(url)) {
            downloadedBytes += downloaded;
            // The first report with a non-zero total fixes totalBytes. If the first total is 0,
            // progress stays clamped at 0 until some report carries a total. Downloaded is summed,
            // so each report counts as an increment.
            if (totalBytes == 0)
                totalBytes = total;
            if (downloadedBytes > totalBytes)
                downloadedBytes = totalBytes;

            if (listener != null)
                listener.onProgress(tag, downloadedBytes, totalBytes);

            for (DownloadListener registered : manager.urlSet)
                registered.onProgress(tag, downloadedBytes, totalBytes);
        }
    }

    @Override
    public void releaseUrl(String url) {
        if (this.url.equals(url)) {
            // Unlike GroupTask, this sets state 2 whatever the prior state was.
            state = 2;
            if (listener != null)
                listener.onDownloadStarted(tag);
            for (DownloadListener registered : manager.urlSet)
                registered.onDownloadStarted(tag);
        }
    }

}
