/*
 * Per-tag download state shared by every request with the same tag, holding the listener, a state
 * code, a result code and byte counts. New states start at 1, and attachListener treats 2 as
 * started and 3 as finished. Subclasses define which URLs a tag depends on;
 * DownloadManager.cancelTag uses getDependentUrls and usesUrl to decide which URL tasks to
 * release.
 */
package app.download;

import app.download.task.DownloadListener;

import java.util.ArrayList;

public abstract class DownloadTagState implements ProgressListener {
    public DownloadListener listener;
    public final DownloadManager manager;
    /**
     * Stays -1 until a result is recorded; it is what a state-3 replay hands to onStatusChanged.
     */
    public int result = -1;
    public int state;
    public final String tag;
    public long downloadedBytes;
    public long totalBytes;

    public DownloadTagState(DownloadManager dl, String tag) {
        this.manager = dl;
        this.tag = tag;
        // Starting at 1 means a listener attached right after creation receives no replayed
        // callbacks.
        this.state = 1;
    }

    /**
     * Replays the current state to a newly attached listener. State 3 gets the result; state 2
     * gets onDownloadStarted plus progress; state 1 gets nothing. Passing null detaches.
     */
    public final void attachListener(DownloadListener listener) {
        this.listener = listener;
        if (listener == null) {
            return;
        }

        int state = this.state;
        if (state != 1) {
            String tag = this.tag;
            if (state == 3) {
                listener.onStatusChanged(this.result, tag);
                return;
            }

            if (state == 2) {
                listener.onDownloadStarted(tag);

                long total = this.totalBytes;
                // Progress is replayed only when both counts are positive; with an unknown total
                // of 0, the listener gets only onDownloadStarted.
                if (total > 0L) {
                    long downloaded = this.downloadedBytes;
                    if (downloaded > 0L) {
                        listener.onProgress(this.tag, downloaded, total);
                    }
                }
            }
        }
    }

    /**
     * The URLs that DownloadManager.cancelTag considers releasing when this tag is cancelled.
     */
    public abstract ArrayList getDependentUrls();

    public abstract void releaseUrl(String url);

    public abstract void setResult(int state, String url);

    @Override
    public final String toString() {
        return "DownloadTagState{mTag='" + this.tag + "'mState='" + this.state + "'mResult='" + this.result + "'mDownloadListener='" + this.listener + "'}";
    }

    /**
     * DownloadManager.cancelTag keeps a URL's task alive while any remaining tag returns true
     * here.
     */
    public abstract boolean usesUrl(String url);
}
