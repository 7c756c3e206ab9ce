package app.download.task;

/**
 * Receives failure, status and progress updates for a download key.
 */
public interface DownloadListener {

    void onFailed(String urlKey);

    void onStatusChanged(int status, String msg);

    void onProgress(String key, long cur, long total);
}
