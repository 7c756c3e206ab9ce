package app.download.task;

/**
 * The download manager as DownloadCache hands it out; callers cast it to the manager they use.
 */
public interface TaskManager {
}
