/*
 * Wraps one channel's audio: a PlayerExecutor task queue, an EffectChain built for the channel,
 * and an AudioChannelController holding the live BASS handle, current path and volume. loadAudio
 * and the task classes do their BASS work inside tasks run by taskQueue, so calls for this channel
 * run in that queue's order. loadAudio opens a stream, wraps it in a tempo stream, binds every
 * effect of the chain to it and starts playback.
 */
package app.audio;

import android.util.Log;
import android.util.SparseArray;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import androidx.appcompat.widget.j_2;
import app.audio.effects.Effect;
import app.consent.Utils;
import app.player.AudioChannelController;
import app.util3.ActivityTracker;
import app.util3.LogUtils;
import player2.PlayerExecutor;
import player2.PriorityRunnable;

public final class BassAudioPlayer {

    public final PlayerExecutor taskQueue;

    public final AudioChannelController bassPlayer;

    public final EffectChain effects;

    /**
     * When true, loadAudio sends 0 instead of volume; volume itself is kept, so a later unmuted
     * call uses it again.
     */
    public boolean muted;

    public float volume = 1.0f;

    public AudioChannel listener;

    /**
     * visualizerOnly gives an effect chain holding just the visualizer; otherwise the full set is
     * built around the same task queue.
     */
    public BassAudioPlayer(int channelId, boolean visualizerOnly) {
        this.taskQueue = new PlayerExecutor();
        this.effects = new EffectChain(channelId, visualizerOnly, this.taskQueue);
        this.bassPlayer = new AudioChannelController(this.effects);
    }

    public final void loadAudio(final String path, final boolean loop) {
        // Mute state and volume are read here on the caller's thread, so a change made after this
        // call does not reach the queued task.
        final float targetVolume = muted ? 0 : volume;

        taskQueue.execute(
                new PriorityRunnable(
                        48,
                        null
                ) {
                    @Override
                    public final void afterRun() {

                        AudioChannelController bassPlayer = BassAudioPlayer.this.bassPlayer;
                        float newVolume = targetVolume;
                        float oldVolume = bassPlayer.volume;
                        // The volume is stored before any stream is opened, so a newly created
                        // stream below picks it up.
                        if (!j_2.e(oldVolume, newVolume)) {
                            bassPlayer.volume = newVolume;
                            if (BassError.isHandleValid(bassPlayer.channelHandle)) {
                                BASS.BASS_ChannelSetAttribute(
                                        bassPlayer.channelHandle, BASS.BASS_ATTRIB_VOL, newVolume
                                );
                            }
                        }

                        AudioChannelController bassPlayer2 = BassAudioPlayer.this.bassPlayer;
                        bassPlayer2.getClass();

                        if (LogUtils.DEBUG) {
                        }

                        // A blank path or a failed BASS init ends the task after the volume sync,
                        // with the old stream left as it was.
                        if (!Utils.isBlank(path) && BassInitHelper.init()) {
                            // Reloading the path already open with a valid handle only calls play
                            // and opens nothing new.
                            if (BassError.isHandleValid(
                                    bassPlayer2.channelHandle
                            ) && Utils.objectsEqual(bassPlayer2.currentPath, path)
                            ) {
                                bassPlayer2.play();
                                return;
                            }

                            // Any other stream is stopped first, so the old stream is stopped even
                            // when opening the new one fails below.
                            bassPlayer2.stop();

                            int rawHandle;
                            // An absolute path like /sdcard/a.mp3 is opened as a file; anything
                            // else, such as loops/kick.wav, is read from the app's assets.
                            if (path.startsWith("/")) {
                                // Opened as a decode-only stream so the tempo stream below can
                                // pull from it.
                                rawHandle = BASS.BASS_StreamCreateFile(
                                        path,
                                        0,
                                        0,
                                        BASS.BASS_STREAM_DECODE
                                );
                            } else {
                                rawHandle = BASS.BASS_StreamCreateFile(
                                        new BASS.Asset(
                                                ActivityTracker.getInstance().application.getAssets(),
                                                path
                                        ),
                                        0,
                                        0,
                                        BASS.BASS_STREAM_DECODE
                                );
                            }

                            if (!BassError.isHandleValid(rawHandle)) {
                                Log.i("BassAudioPlayer", "loadRawHandle-Open Audio File Failed!");
                            } else {
                                // Freeing the tempo stream also
                                // frees the decode stream under it.
                                int decodeHandle = rawHandle;
                                rawHandle = BASS_FX.BASS_FX_TempoCreate(rawHandle, BASS_FX.BASS_FX_FREESOURCE);
                                if (!BassError.isHandleValid(rawHandle)) {
                                    BASS.BASS_StreamFree(decodeHandle);
                                    Log.i("BassAudioPlayer", "loadRawHandle-Create TempoHandle Failed!");
                                } else {
                                    // Looping sets the loop flag; otherwise the controller is
                                    // registered as the end-sync callback, with CompleteCallBack
                                    // as its user value.
                                    if (loop) {
                                        BASS.BASS_ChannelFlags(
                                                rawHandle,
                                                BASS.BASS_SAMPLE_LOOP,
                                                BASS.BASS_SAMPLE_LOOP
                                        );
                                    } else {
                                        BASS.BASS_ChannelSetSync(
                                                rawHandle,
                                                BASS.BASS_SYNC_END,
                                                0L,
                                                bassPlayer2,
                                                "CompleteCallBack"
                                        );
                                    }

                                    BASS.BASS_ChannelFlags(
                                            rawHandle,
                                            128,
                                            128
                                    );
                                    // A new BASS stream starts at full volume, so the stored
                                    // volume is set on it unless the check against 1.0 matches.
                                    float f = bassPlayer2.volume;
                                    if (!j_2.e(1.0f, f)) {
                                        BASS.BASS_ChannelSetAttribute(
                                                rawHandle,
                                                BASS.BASS_ATTRIB_VOL,
                                                f
                                        );
                                    }
                                }
                            }

                            // Only a valid handle is recorded; on any failure the path and handle
                            // are not reassigned here and nothing plays.
                            if (BassError.isHandleValid(rawHandle)) {
                                bassPlayer2.currentPath = path;
                                bassPlayer2.channelHandle = rawHandle;
                                // Each effect of the controller's chain, walked by index from 0 to
                                // size minus 1, is pointed at the new handle, and play is called
                                // once the walk ends.
                                int i = 0;
                                while (true) {
                                    EffectChain effectChain = bassPlayer2.stream;
                                    SparseArray sparseArray = (SparseArray) effectChain.effects;
                                    if (i >= sparseArray.size()) {
                                        bassPlayer2.play();
                                        return;
                                    } else {
                                        ((Effect) sparseArray.valueAt(i)).setHandle(
                                                rawHandle
                                        );
                                        i++;
                                    }
                                }
                            }
                        }

                    }
                }
        );
    }
}
