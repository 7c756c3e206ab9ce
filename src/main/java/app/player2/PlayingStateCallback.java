/*
 * Sends a playing flag to each MusicPlayer.PlayerListener when MusicPlayer dispatches a
 * playing-state change through its ListenerList.
 */
package app.player2;

import audio.player.ListenerList;

public final class PlayingStateCallback implements ListenerList.ItemAction {
    public final MusicPlayer player;
    public final boolean playing;

    public PlayingStateCallback(MusicPlayer player, boolean playing) {
        this.player = player;
        this.playing = playing;
    }

    @Override
    public final void accept(Object obj) {
        // The cast assumes the list holds only PlayerListener objects.
        MusicPlayer.PlayerListener listener = (MusicPlayer.PlayerListener) obj;
        this.player.getClass();
        listener.onPlayingChanged(this.playing);
    }
}
