/*
 * Wraps one BASS stream handle in an integer state machine. PlayerController's tasks drive it on
 * the shared executor, while BASS sync callbacks hand their work back to that same executor. A
 * seek stores its target in seekPosition and timestamp, and getPosition reports that target until
 * the SETPOS sync for the latest seek clears it. Every state change is reported to the listener on
 * the main thread, either directly or by posting a StateNotifier.
 */
package audio.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;
import com.un4seen.bass.helper.BassInitHelper;

import app.audiofocus.AudioFocusManager;
import app.thread.ThreadPool;
import player2.PlayerExecutor;

public final class BassPlayer implements Playable {

    /**
     * Guards the writes of streamHandle in reset and load and the read in getPosition, so a
     * position query never uses a handle while it is being swapped.
     */
    public final Object lock = new Object();
    public final PlayerExecutor executor;

    /**
     * Zero means no stream; load publishes the tempo handle here once it is fully set up.
     */
    public int streamHandle;
    /**
     * The current SETPOS sync; seekTo removes it before installing the next, so at most one seek
     * sync is live.
     */
    public int syncHandle;
    // 0 idle, 2 prepared, 3 playing, 4 paused, 6 completed, 7 error
    public int state = 0;
    public int duration;
    /**
     * -1 means no pending seek; any other value is what getPosition returns.
     */
    public int seekPosition = -1;
    /**
     * Elapsed-realtime token of the latest seek, matched by SeekSyncListener; 0 when no seek is
     * pending.
     */
    public long timestamp;
    public float volume = 1.0f;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Must implement PlayerStateListener, because it is cast to that type on every notification.
     */
    public Object listener;

    public BassPlayer(PlayerExecutor executor) {
        this.executor = executor;
    }

    /**
     * Clears the handle under the lock before freeing the stream outside it. A negative newState
     * skips notification, which lets load reset silently before it reports its own result.
     */
    public void reset(int newState) {
        int handle = streamHandle;
        synchronized (lock) {
            streamHandle = 0;
        }
        // syncHandle is zeroed only when a stream was actually freed.
        if (BassError.isHandleValid(handle)) {
            BASS.BASS_StreamFree(handle);
            syncHandle = 0;
        }
        timestamp = 0L;
        seekPosition = -1;
        duration = 0;
        if (newState >= 0) {
            setState(newState, null);
        }
    }

    /**
     * The field is written at once on the caller's thread, but the listener only hears of it on
     * the main thread. oldState is captured before the write.
     */
    public void setState(int newState, String error) {
        int oldState = state;
        state = newState;
        if (ThreadPool.isMainThread()) {
            if (listener != null) {
                ((PlayerStateListener) listener).onStateChanged(this, oldState, newState, error);
            }
        } else {
            mainHandler.post(new StateNotifier(this, oldState, newState, error));
        }
    }

    /**
     * Returns true when playback counts as over. Already completed returns true without notifying
     * again. From playing or paused the state moves to 6 when BASS reports the channel stopped or
     * forced is true.
     */
    public boolean stopIfEnded(int channel, boolean forced) {
        if (state == 6) {
            return true;
        }
        if ((state == 3 || state == 4)
                && (BASS.BASS_ChannelIsActive(channel) == BASS.BASS_ACTIVE_STOPPED || forced)) {
            timestamp = 0L;
            seekPosition = -1;
            setState(6, null);
            return true;
        }
        return false;
    }

    /**
     * Clamps the target to the range 0 to duration. With duration 5000, a target of 7000 becomes
     * 5000, which equals duration, so stopIfEnded forces completion and no seek happens. In state
     * 6 stopIfEnded returns true at once, so the call ends there.
     */
    public void seekTo(int target, boolean segment) {
        if (target < 0) target = 0;
        else if (target > duration) target = duration;
        if (state == 2 || state == 3 || state == 4 || state == 6) {
            if (stopIfEnded(streamHandle, target == duration)) return;
            // The pending position and token are set before the sync is installed, so the callback
            // can match this exact seek.
            seekPosition = target;
            timestamp = SystemClock.elapsedRealtime();
            if (BassError.isHandleValid(syncHandle)) {
                BASS.BASS_ChannelRemoveSync(streamHandle, syncHandle);
            }
            syncHandle = BASS.BASS_ChannelSetSync(
                    streamHandle,
                    BASS.BASS_SYNC_SETPOS,
                    0L,
                    new SeekSyncListener(streamHandle, timestamp, segment),
                    0);
            boolean success = BassInitHelper.seekTo(streamHandle, target);
            if (!success) {
                stopIfEnded(streamHandle, false);
            } else if (segment) {
                seekPosition = -1;
                timestamp = 0L;
                play();
            }
        }
    }

    /**
     * The conditions short-circuit in order: a playable state, a valid handle, granted audio
     * focus, then BASS play success. The restart flag is true when completed or when a pending
     * seek lies within 1000 of the end; for example, with duration 60000 a seekPosition of 59500
     * exceeds 59000 and restarts.
     */
    public void play() {
        if ((state == 2 || state == 4 || state == 6)
                && BassError.isHandleValid(streamHandle)
                && AudioFocusManager.getInstance().requestFocus()
                && BASS.BASS_ChannelPlay(streamHandle, state == 6 || seekPosition > duration - 1000)) {
            setState(3, null);
        }
    }

    /**
     * A pending seek target wins and is read without the lock. Otherwise BASS is queried under the
     * lock in states 2, 3, 4 and 6, and 0 is returned for idle or error.
     */
    public int getPosition() {
        if (seekPosition != -1) return seekPosition;
        synchronized (lock) {
            if (state == 2 || state == 3 || state == 4 || state == 6) {
                return BassInitHelper.getPosition(streamHandle);
            }
        }
        return 0;
    }

    @Override
    public int getDuration() {
        return duration;
    }

    /**
     * Captures the handle and token at seek time; the callback runs on a BASS thread, so the check
     * is moved onto the executor.
     */
    public final class SeekSyncListener implements BASS.SYNCPROC {
        public final int handle;
        public final long timestamp;
        public final boolean seeking;

        public SeekSyncListener(int handle, long timestamp, boolean seeking) {
            this.handle = handle;
            this.timestamp = timestamp;
            this.seeking = seeking;
        }

        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            executor.execute(() -> {
                // only the latest seek on the current stream clears the pending position
                if (this.handle == streamHandle && this.timestamp == BassPlayer.this.timestamp) {
                    seekPosition = -1;
                    BassPlayer.this.timestamp = 0L;
                }
            });
        }
    }

    /**
     * Installed by load for the stream's end. Completion is forced only while that stream is still
     * current, so a late callback from a freed stream cannot complete its replacement.
     */
    public final class EndSyncListener implements BASS.SYNCPROC {
        public final int handle;

        public EndSyncListener(int handle) {
            this.handle = handle;
        }

        @Override
        public void SYNCPROC(int handle, int channel, int data, Object user) {
            executor.execute(() -> {
                if (this.handle == streamHandle) {
                    stopIfEnded(this.handle, true);
                }
            });
        }
    }
}
