/*
 * Sends one progress position to each MusicPlayer.PlayerListener when MusicPlayer's ProgressTimer
 * ticks.
 */
package app.player2;

import audio.player.ListenerList;

public final class ProgressCallback implements ListenerList.ItemAction {
    public final MusicPlayer player;
    public final int position;

    public ProgressCallback(MusicPlayer player, int position) {
        this.player = player;
        this.position = position;
    }

    @Override
    public final void accept(Object obj) {
        // The cast assumes the list holds only PlayerListener objects.
        MusicPlayer.PlayerListener listener = (MusicPlayer.PlayerListener) obj;
        int duration = this.player.playbackController.player.duration;
        listener.onProgressChanged(this.position);
    }
}
