/*
 * Wraps a FileDownloader with a CacheStrategy check keyed by priority and cacheKey. With caching
 * enabled the check comes first: 1 runs the download, 2 returns 2 without downloading, and
 * anything else returns 1. With caching off it downloads first and only turns a result of 1 into 2
 * when the check then reports 2.
 */
package app.download;

import common.CacheStrategy;
import app.util3.LatchFlag;

public final class RetryingDownloader implements Downloader {
    public final FileDownloader downloader;
    public final int priority;
    public final String cacheKey;

    public RetryingDownloader(FileDownloader downloader, int priority, String cacheKey) {
        this.downloader = downloader;
        this.priority = priority;
        this.cacheKey = cacheKey;
    }

    @Override
    public final int execute(TaskInfo info, LatchFlag latch, DownloadTask s) {
        int result = 0;
        int cachingEnabled = CacheStrategy.enabled;
        FileDownloader downloader = this.downloader;
        String cacheKey = this.cacheKey;
        int priority = this.priority;
        if (cachingEnabled != 0) {
            int firstCache = CacheStrategy.checkCache(priority, cacheKey);
            if (firstCache != 2) {
                if (firstCache == 1) {
                    return downloader.execute(info, latch, s);
                }
                return 1;
            }
        } else {
            result = downloader.execute(info, latch, s);
            // For example, a failed download (1) whose later cache check returns 2 yields 2; any
            // other download result is returned unchanged.
            if (result != 1 || CacheStrategy.checkCache(priority, cacheKey) != 2) {
                return result;
            }
        }
        return 2;
    }
}
