/*
 * Owns one PlayerExecutor and the BassPlayer bound to it, and turns every operation into a
 * PriorityRunnable run on that executor. Loading resets the player, initialises BASS, opens a
 * decode stream, and wraps it in a tempo stream that frees its source. It then installs an end
 * sync, applies the stored volume, publishes the handle under the player's lock, and reports state
 * 2 or 7. Callers get no return value; results arrive through the player's state notifications.
 */
package audio.player;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassDecodeCore;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import java.util.concurrent.Executor;

import app.consent.Utils;
import player2.PlayerExecutor;
import player2.PriorityRunnable;

public final class PlayerController implements Playable, Executor {

    public final PlayerExecutor executor;
    public final BassPlayer player;

    public PlayerController() {
        this.executor = new PlayerExecutor();
        this.player = new BassPlayer(executor);
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    /**
     * Returns at once. afterTask runs on the executor after any outcome: success, failure or a
     * blank path.
     */
    public void load(String path, boolean autoStart, Runnable afterTask) {
        PriorityRunnable task = new PlayerLoadTask(path, afterTask, autoStart);
        executor.execute(task);
    }

    /**
     * Pauses only from playing state 3; in any other state the task does nothing.
     */
    public void pause() {
        PriorityRunnable task = new PriorityRunnable(32, null) {
            @Override
            public void afterRun() {
                if (player.state == 3) {
                    BASS.BASS_ChannelPause(player.streamHandle);
                    player.setState(4, null);
                }
            }
        };
        executor.execute(task);
    }

    /**
     * The volume is stored even when no stream exists, so the next load applies it. The BASS
     * attribute is set only when j_2.e reports a difference from the current value.
     */
    public void setVolume(float volume) {
        PriorityRunnable task = new PriorityRunnable(-1, null) {
            @Override
            public void afterRun() {
                float current = player.volume;
                if (!androidx.appcompat.widget.j_2.e(current, volume)) {
                    player.volume = volume;
                    if (BassError.isHandleValid(player.streamHandle)) {
                        BASS.BASS_ChannelSetAttribute(player.streamHandle, BASS.BASS_ATTRIB_VOL, volume);
                    }
                }
            }
        };
        executor.execute(task);
    }

    private final class PlayerLoadTask extends PriorityRunnable {
        private final String path;
        private final Runnable afterTask;
        private final boolean autoStart;

        PlayerLoadTask(String path, Runnable afterTask, boolean autoStart) {
            super(48, null);
            this.path = path;
            this.afterTask = afterTask;
            this.autoStart = autoStart;
        }

        @Override
        public void afterRun() {
            // Starts at 2, but becomes 7 as soon as the path is non-blank; only the full success
            // path sets it back to 2.
            int state = 2;
            String error = null;
            // Frees any previous stream without notifying, so listeners see only the outcome of
            // this load.
            player.reset(-1);
            // A blank path reports idle and skips autoStart.
            if (Utils.isBlank(path)) {
                player.setState(0, null);
            } else {
                state = 7;
                // Every failure after BASS init reports this error; a failed init reports
                // ERROR_REQUEST_STOP instead.
                error = "ERROR_REQUEST_NEXT";
                if (!BassInitHelper.init()) {
                    error = "ERROR_REQUEST_STOP";
                } else {
                    int stream = BassDecodeCore.createStreamFile(path, 0L, 0L, BASS.BASS_STREAM_DECODE);
                    if (BassError.isHandleValid(stream)) {
                        // With BASS_FX_FREESOURCE, freeing the tempo stream also frees the decode
                        // stream, so only the branch without a tempo stream frees the decode
                        // stream directly.
                        int tempoHandle = BASS_FX.BASS_FX_TempoCreate(stream, BASS_FX.BASS_FX_FREESOURCE);
                        if (BassError.isHandleValid(tempoHandle)) {
                            player.duration = BassInitHelper.getDuration(tempoHandle);
                            // A duration from 1 to 99 is rejected; for example 50 leaves state at
                            // 7, and the tempo stream is freed below. A duration of 0 or less is
                            // accepted.
                            if (player.duration <= 0 || player.duration >= 100) {
                                // The end sync is bound to this handle; a zero return counts as
                                // failure.
                                if (0 != BASS.BASS_ChannelSetSync(tempoHandle, BASS.BASS_SYNC_END, 0L, player.new EndSyncListener(tempoHandle), "CompleteCallBack")) {
                                    BASS.BASS_ChannelFlags(tempoHandle, 128, 128);
                                    // The volume attribute is set only when j_2.e finds the stored
                                    // volume differs from 1.0.
                                    if (!androidx.appcompat.widget.j_2.e(1.0F, player.volume)) {
                                        BASS.BASS_ChannelSetAttribute(tempoHandle, BASS.BASS_ATTRIB_VOL, player.volume);
                                    }
                                    boolean result;
                                    synchronized (player.lock) {
                                        player.streamHandle = tempoHandle;
                                        result = true;
                                    }
                                    if (result) {
                                        state = 2;
                                    }
                                }
                            }
                            if (state == 7) {
                                BASS.BASS_StreamFree(tempoHandle);
                            }
                        } else {
                            BASS.BASS_StreamFree(stream);
                        }
                    }
                }
                // Failure resets the player again before reporting 7, so streamHandle and duration
                // are cleared when listeners hear of it.
                if (state == 7) {
                    player.reset(-1);
                    player.setState(7, error);
                } else {
                    player.setState(state, null);
                }
                // Play is tried even after a failure; play ignores state 7, so it does nothing
                // then.
                if (autoStart) {
                    player.play();
                }
            }
            if (afterTask != null) {
                afterTask.run();
            }
        }
    }
}
