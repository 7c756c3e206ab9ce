/*
 * Calls play on the player's controller from its task queue, queued at priority 32.
 */
package app.audio;

import player2.PriorityRunnable;

public final class SyncTask extends PriorityRunnable {
    public final BassAudioPlayer player;

    public SyncTask(BassAudioPlayer bassAudioPlayer) {
        super(32, null);
        this.player = bassAudioPlayer;
    }

    @Override
    public final void afterRun() {
        this.player.bassPlayer.play();
    }
}
