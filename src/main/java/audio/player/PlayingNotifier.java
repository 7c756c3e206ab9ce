/*
 * Item action that tells one manager listener whether playback is now playing.
 */
package audio.player;

public final class PlayingNotifier implements ListenerList.ItemAction<PlayerManager.Listener> {
    public final PlayerManager manager;
    public final boolean isPlaying;

    public PlayingNotifier(PlayerManager manager, boolean isPlaying) {
        this.manager = manager;
        this.isPlaying = isPlaying;
    }

    @Override
    public void accept(PlayerManager.Listener listener) {
        listener.onPlayingChanged(isPlaying);
    }
}
