/*
 * Runs the crossfade as a tick loop on the main thread. start computes an absolute end time. Each
 * tick sets the outgoing deck's volume to the share of time remaining and the incoming deck's to
 * the rest, and the final tick swaps the mixer's decks. elapsed keeps the time already spent, so a
 * restart after a pause continues where it stopped; cancel clears all timing state. The fields are
 * public and are also changed by AutoMixer.
 */
package app.mixer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.m_2;
import com.google.firebase.remoteconfig.internal.f_2;

import app.notify.NotificationController;

public final class MixTimer {
    /**
     * Ticks run on the main looper, so volume and mixer state changes happen in order with other
     * work on that thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public boolean running;

    public long startedAt;
    public long duration;
    public AutoMixer.PlayerPair playerPair;
    public final Runnable tickTask = new Runnable() {
        @Override
        public final void run() {
            if (MixTimer.this.running) {
                long remaining = MixTimer.this.endAt - SystemClock.elapsedRealtime();

                if (remaining > 0L && MixTimer.this.duration != 0L) { // 自动混合过程中

                    if (MixTimer.this.playerPair != null) {
                        // Progress is the share of the fade already elapsed. With duration 10000
                        // and remaining 2500, min is 0.75, so first goes to 0.25 and second to
                        // 0.75.
                        float min = 1.0f - (float) remaining / MixTimer.this.duration;

                        MixTimer.this.playerPair.first.setVolume(1.0f - min);
                        MixTimer.this.playerPair.second.setVolume(min);

                        MixTimer.this.playerPair.outer.listeners.dispatch(new FloatProgressCallback(MixTimer.this.playerPair, min));
                    }

                    // Reschedules about every 30 ms, or sooner for the last slice, so the final
                    // tick lands near endAt.
                    MixTimer.this.handler.postDelayed(MixTimer.this.tickTask, Math.min(remaining, 30L));
                    return;
                }

                // 混合结束 -> 播放器切换
                if (MixTimer.this.playerPair != null) {
                    // The final volumes are set to exactly 0 and 1, because the last ramp tick can
                    // stop short of them.
                    MixTimer.this.playerPair.first.setVolume(0.0f);
                    MixTimer.this.playerPair.second.setVolume(1.0f);

                    MixTimer.this.playerPair.first.engine.pause();

                    MixTimer.this.playerPair.outer.fading = true;
                    MixTimer.this.playerPair.outer.translating = false;

                    // The decks swap roles: the deck that faded in becomes current, and the paused
                    // one becomes the target for the next load.
                    MixTimer.this.playerPair.outer.currentPlayer = MixTimer.this.playerPair.second;
                    MixTimer.this.playerPair.outer.nextPlayer = MixTimer.this.playerPair.first;

                    NotificationController controller = MixTimer.this.playerPair.outer.mixerEffects;
                    controller.state.activeDeck = MixTimer.this.playerPair.second.sessionId;
                    controller.updateNotification();

                    MixTimer.this.playerPair.outer.listeners.dispatch(new m_2(MixTimer.this.playerPair, 3));
                }
            }
        }
    };

    public long elapsed;
    public long endAt;

    public final void cancel() {
        // Resets elapsed as well, so the next start begins a fresh fade with a volume reset.
        if (this.running || this.endAt != 0) {
            this.handler.removeCallbacks(this.tickTask);
            this.startedAt = 0L;
            this.elapsed = 0L;
            this.endAt = 0L;
            this.running = false;
        }
    }

    public final void start() {
        if (!this.running) {
            // endAt subtracts elapsed so a resumed fade keeps only its remaining time. startedAt
            // records when this running interval began, for the next pause.
            this.endAt = (this.startedAt = SystemClock.elapsedRealtime()) + this.duration - this.elapsed;
            this.running = true;
            this.handler.post(this.tickTask);
            // An elapsed of 0 means a fresh fade rather than a resume: the volumes are set to full
            // and silent and the second deck gets stopEngine(0, true) before observers are
            // notified.
            if (this.playerPair != null && this.elapsed == 0) {
                this.playerPair.outer.fading = false;
                this.playerPair.first.setVolume(1.0f);
                this.playerPair.second.setVolume(0.0f);
                this.playerPair.second.stopEngine(0, true);
                this.playerPair.outer.listeners.dispatch(new f_2(this.playerPair, 3));
            }
        }
    }
}
