package app.events;

/**
 * Posted to the playlist listeners when the player takes up another item, so lists redraw
 * their playing marks. Carries no data.
 */
public final class PlayStateChangedEvent {
}
