/*
 * Mutable state shared by the download task kinds; each subclass decides how its key is derived
 * and which listener receives its updates.
 */
package app.download.task;

import java.util.concurrent.ThreadPoolExecutor;

public abstract class DownloadTask {
    public String path;
    public ThreadPoolExecutor executor;
    public int progress;
    public int status;
    public DownloadListener listener;
    public String key;
    public PathResolver resolver;

    public abstract String getKey();

    public abstract DownloadListener getListener();
}
