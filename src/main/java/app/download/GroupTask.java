/*
 * Tracks one tag that depends on several URLs. Each finished URL decrements remaining, and the tag
 * ends in state 3 as soon as one URL fails or the last one succeeds. Listeners are then notified,
 * and a failure cancels the tag through the manager. Progress counts each URL as 1000 units, so a
 * tag with n URLs totals n*1000.
 */
package app.download;

import app.download.task.DownloadListener;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 多个 URL 对应一个 Tag
 * 任何一个下载失败都算失败，全部下载完成才算成功
 */
public final class GroupTask extends DownloadTagState {

    public final HashSet<String> urls;
    /**
     * Number of URLs whose result has not arrived yet. It starts at the count of distinct URLs.
     */
    public int remaining;
    public double fraction;
    public final boolean byTime;

    public GroupTask(DownloadManager manager, String tag, ArrayList<String> dependency) {
        super(manager, tag);
        // Duplicates collapse in the set, but totalBytes still counts them: for ["a","a"],
        // remaining is 1 and totalBytes is 2000.
        urls = new HashSet<>(dependency);
        remaining = urls.size();
        // 每个 URL 按 1000 计入总进度
        totalBytes = dependency.size() * 1000L;
        byTime = true;
    }

    @Override
    public ArrayList<String> getDependentUrls() {
        return new ArrayList<>(urls);
    }

    @Override
    public boolean usesUrl(String url) {
        return urls.contains(url);
    }

    @Override
    public void setResult(int result, String url) {
        if (urls.contains(url)) {
            remaining--;
            // With three URLs, two successes leave remaining at 1 and return early, while a
            // non-zero result on any call ends the tag at once.
            if (result == 0 && remaining != 0)
                return;

            this.state = 3;
            this.result = result;

            if (listener != null)
                listener.onStatusChanged(this.result, this.tag);

            for (DownloadListener registered : manager.urlSet)
                registered.onStatusChanged(this.result, this.tag);

            if (result != 0)
                manager.cancelTag(this.tag);
        }
    }

    @Override
    public void onProgress(String url, long downloaded, long total) {
        if (urls.contains(url)) {
            // Each report adds downloaded/total scaled to 1000; for example, 250 of 1000 bytes
            // adds 250, and an unknown total adds 1. Because reports accumulate, the sum is
            // clamped to totalBytes below.
            if (byTime) {
                if (total > 0)
                    fraction += (double) downloaded / total * 1000;
                else fraction += 1;
                downloadedBytes = (long) fraction;
            } else downloadedBytes += downloaded;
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
        // 等待中的任务进入下载状态
        if (urls.contains(url) && state == 1) {
            // Only a waiting tag (state 1) is started, so the first URL to begin notifies
            // listeners once and later URLs change nothing.
            state = 2;
            if (listener != null)
                listener.onDownloadStarted(tag);
            for (DownloadListener registered : manager.urlSet)
                registered.onDownloadStarted(tag);
        }
    }

}
