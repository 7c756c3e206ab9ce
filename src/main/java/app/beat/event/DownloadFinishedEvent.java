package app.beat.event;

/**
 * Posted when a beat download has finished.
 */
public final class DownloadFinishedEvent {
}
