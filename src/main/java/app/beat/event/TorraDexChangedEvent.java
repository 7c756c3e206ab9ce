package app.beat.event;

/**
 * Posted when the beat library's content changes.
 */
public final class TorraDexChangedEvent {
}
