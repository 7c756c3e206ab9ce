/*
 * A single step that downloads what the TaskInfo describes, reports progress through the task and
 * returns an int result code.
 */
package app.download;

import app.util3.LatchFlag;

public interface Downloader {

    int execute(TaskInfo info, LatchFlag cache, DownloadTask task);

}
