/*
 * Stops the player's controller from its task queue at priority 64; AudioChannel.reset(true)
 * queues it.
 */
package app.audio;

import app.player.AudioChannelController;
import player2.PriorityRunnable;

public final class StopTask extends PriorityRunnable {
    public final BassAudioPlayer player;

    public StopTask(BassAudioPlayer bassAudioPlayer) {
        super(64, null);
        this.player = bassAudioPlayer;
    }

    @Override
    public final void afterRun() {
        AudioChannelController bassPlayer = this.player.bassPlayer;
        bassPlayer.stop();
    }
}
