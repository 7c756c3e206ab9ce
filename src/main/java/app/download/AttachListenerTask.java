/*
 * Deferred call to DownloadManager.attachTagListener with a captured tag and listener, so the
 * manager can post it to the main-thread handler and run it later.
 */
package app.download;

import app.download.task.DownloadListener;

public final class AttachListenerTask implements Runnable {
    public final DownloadManager manager;
    public final String tag;
    public final DownloadListener listener;

    public AttachListenerTask(DownloadManager dl, String tag, DownloadListener listener) {
        this.manager = dl;
        this.tag = tag;
        this.listener = listener;
    }

    @Override
    public final void run() {
        this.manager.attachTagListener(this.tag, this.listener);
    }
}
