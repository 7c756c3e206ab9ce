/*
 * Owns one BASS stream handle together with its effect chain. stop stops and frees the stream,
 * disables the visualizer, zeroes every effect's handle, and clears the handle and path. play
 * starts the stream only when the handle is valid and audio focus is granted. The sync callback
 * forwards end-of-playback handling to the player's task queue.
 */
package app.player;

import android.util.SparseArray;

import app.audio.BassAudioPlayer;
import app.audio.EffectChain;
import app.audio.effects.Effect;
import app.audio.effects.VisualizerEffect;
import app.audiofocus.AudioFocusManager;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

public final class AudioChannelController implements BASS.SYNCPROC {
    public BassAudioPlayer player;
    public int channelHandle;
    public String currentPath;
    public final EffectChain stream;
    public float volume = 1.0F;

    public AudioChannelController(EffectChain stream) {
        this.stream = stream;
    }

    public final void stop() {
        if (BassError.isHandleValid(channelHandle)) {
            // The channel is stopped before its stream is freed. Afterwards, the handle is reset
            // to 0 so later calls see it as invalid.
            BASS.BASS_ChannelStop(channelHandle);
            BASS.BASS_StreamFree(channelHandle);
        }

        EffectChain stream = this.stream;
        // effect 103 is the visualizer
        VisualizerEffect visualizer = (VisualizerEffect) stream.getEffect(103);
        visualizer.enabled = false;
        visualizer.updateTimer(visualizer.isRunning());
        SparseArray effects = (SparseArray) stream.effects;
        for (int i = 0; i < effects.size(); i++) {
            ((Effect) effects.valueAt(i)).setHandle(0);
        }
        channelHandle = 0;
        currentPath = null;
    }

    public final void play() {
        // Because of &&, focus is requested only for a valid handle. The restart flag true makes
        // BASS play from the start.
        if (BassError.isHandleValid(channelHandle) && AudioFocusManager.getInstance().requestFocus()) {
            BASS.BASS_ChannelPlay(channelHandle, true);
            VisualizerEffect visualizer = (VisualizerEffect) stream.getEffect(103);
            visualizer.enabled = true;
            visualizer.updateTimer(visualizer.isRunning());
        }
    }

    @Override
    public final void SYNCPROC(int handle, int channel, int data, Object user) {
        BassAudioPlayer player = this.player;
        if (player != null) {
            // End handling is queued on the player's task queue rather than run inside the BASS
            // callback.
            player.taskQueue.execute(new app.audio.PlaybackEndTask(player));
        }
    }
}
