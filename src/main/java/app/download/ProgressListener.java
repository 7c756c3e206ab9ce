/*
 * Receives bytes downloaded and the total for a URL. DownloadTask implements it and forwards each
 * report to the tag states.
 */
package app.download;

public interface ProgressListener {

    void onProgress(String url, long downloaded, long total);
}
