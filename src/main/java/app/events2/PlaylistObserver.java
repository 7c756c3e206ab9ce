/*
 * Receives playlist events from AudioPlaylistManager: a full refresh or a single changed-item
 * event.
 */
package app.events2;

public interface PlaylistObserver {
    void onItemChanged(Object obj);
    void onRefresh();
}
