package app.cynelix.event;

/**
 * Posted after a lesson's score is saved, so the lesson list reloads.
 */
public final class RefreshEvent {
}
