/*
 * Sets a channel's volume from the player's task queue at priority -1.
 */
package app.audio;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import androidx.appcompat.widget.j_2;
import app.player.AudioChannelController;
import player2.PriorityRunnable;

public final class VolumeTask extends PriorityRunnable {
    public final BassAudioPlayer player;
    public final float targetVolume;

    public VolumeTask(BassAudioPlayer bassAudioPlayer, float volume) {
        super(-1, null);
        this.player = bassAudioPlayer;
        this.targetVolume = volume;
    }

    @Override
    public final void afterRun() {
        AudioChannelController bassPlayer = this.player.bassPlayer;

        float oldVolume = bassPlayer.volume;
        float newVolume = this.targetVolume;
        // Unless the guard matches old and new volume, the value is stored on the controller and,
        // when a stream handle is valid, applied through BASS; with no stream it is only stored,
        // and loadAudio applies it when the next stream is created.
        if (!j_2.e(oldVolume, newVolume)) {
            bassPlayer.volume = newVolume;
            if (BassError.isHandleValid(bassPlayer.channelHandle)) {
                BASS.BASS_ChannelSetAttribute(
                        bassPlayer.channelHandle,
                        BASS.BASS_ATTRIB_VOL,
                        newVolume
                );
            }
        }
    }
}
