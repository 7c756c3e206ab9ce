package app.events;

/**
 * Posted to the playlist listeners when a playlist is created, renamed or deleted, so the
 * lists of playlists reload. Carries no data.
 */
public final class PlaylistChangedEvent {
}
