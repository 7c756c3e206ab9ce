/*
 * Queued at priority 32, it pauses the channel's stream only when the handle is valid and
 * BASS_ChannelIsActive returns 1, the playing state; a stopped, stalled or paused stream is left
 * alone. The visualizer at key 103 is switched off and its timer updated before the pause.
 */
package app.audio;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import app.audio.effects.VisualizerEffect;
import app.player.AudioChannelController;
import player2.PriorityRunnable;

public final class PauseTask extends PriorityRunnable {
    public final BassAudioPlayer player;

    public PauseTask(BassAudioPlayer player) {
        super(32, null);
        this.player = player;
    }

    @Override
    public final void afterRun() {
        AudioChannelController bassPlayer = this.player.bassPlayer;

        if (BassError.isHandleValid(bassPlayer.channelHandle) && BASS.BASS_ChannelIsActive(
                bassPlayer.channelHandle) == 1
        ) {
            VisualizerEffect visualizerEffect = (VisualizerEffect) bassPlayer.stream.getEffect(103);

            visualizerEffect.enabled = false;
            visualizerEffect.updateTimer(visualizerEffect.isRunning());

            BASS.BASS_ChannelPause(
                    bassPlayer.channelHandle
            );
        }
    }
}
