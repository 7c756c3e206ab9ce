package app.events;

/**
 * Posted after the time display mode setting changed, so the decks redraw their times.
 */
public final class TimeModeChangedEvent {
}
