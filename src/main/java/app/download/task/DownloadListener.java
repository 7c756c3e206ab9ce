package app.download.task;

/**
 * Receives start, status and progress updates for a download key.
 */
public interface DownloadListener {

    void onDownloadStarted(String urlKey);

    void onStatusChanged(int status, String msg);

    void onProgress(String key, long cur, long total);
}
