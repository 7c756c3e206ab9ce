package app.events;

/**
 * Posted to the playlist listeners when the play queue's content changes. Carries no data.
 */
public final class QueueChangedEvent {
}
