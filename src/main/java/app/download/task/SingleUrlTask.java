/*
 * Task for one URL, keyed by its explicit key when set and otherwise by the URL itself.
 */
package app.download.task;

public final class SingleUrlTask extends DownloadTask {
    public String url;

    @Override
    public final String getKey() {
        return key != null ? key : url;
    }

    @Override
    public final DownloadListener getListener() {
        return listener;
    }
}
