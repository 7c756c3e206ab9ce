/*
 * Runnable that seeks a TrackPlayer to a stored ms position after a prepare, skipping zero or
 * negative positions.
 */
package app.mixer2;

public final class SeekTask implements Runnable {
    public final int position;
    public final TrackPlayer player;

    public SeekTask(int position, TrackPlayer player) {
        this.position = position;
        this.player = player;
    }

    @Override
    public final void run() {
        if (position > 0) {
            player.seekTo2(position);
        }
    }
}
