/*
 * Run at priority -1, it switches off the visualizer at key 103 and updates its timer, then posts
 * an ActionRunnable with code 1 to the channel's handler; with no listener, which AudioChannel
 * sets only for channel 4, nothing is posted.
 */
package app.audio;

import app.audio.effects.VisualizerEffect;
import dialog.ActionRunnable;
import player2.PriorityRunnable;

public final class PlaybackEndTask extends PriorityRunnable {
    public final BassAudioPlayer player;

    public PlaybackEndTask(BassAudioPlayer player) {
        super(-1, null);
        this.player = player;
    }

    @Override
    public final void afterRun() {
        BassAudioPlayer player = this.player;
        VisualizerEffect visualizerEffect = (VisualizerEffect) player.effects.getEffect(103);
        visualizerEffect.enabled = false;
        visualizerEffect.updateTimer(visualizerEffect.isRunning());
        AudioChannel callback = player.listener;
        if (callback != null) {
            callback.getClass();
            callback.handler.post(new ActionRunnable(callback, 1));
        }
    }
}
