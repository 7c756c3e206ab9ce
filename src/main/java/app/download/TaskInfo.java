/*
 * Holds one download's parameters. A non-null cacheKey makes DownloadTask retry through a
 * RetryingDownloader using retries.
 */
package app.download;

public final class TaskInfo {

    public String url;
    public String name;
    public String cacheKey;
    public int retries;
    public int total;
    public boolean active;
    public int status;

}
