/*
 * Wraps a PlayerController and turns its state changes and one-second progress ticks into
 * PlayerListener callbacks sent through a ListenerList. State 7 stops playback, shows an error
 * toast and notifies listeners; state 6 seeks back to 0 on the controller's executor. Entering or
 * leaving state 3 starts or stops the timer and updates the host controller's playing flag and
 * notification. stopPlayback clears the current item both here and in the host.
 */
package app.player2;

import androidx.appcompat.widget.u0_2;

import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.ActivityTracker;
import app.util3.MainThreadHandler;
import app.util3.ToastUtils;

import app.settings2.CallbackDispatcher;

import app.cynelix.CyneLixController;

import audio.player.ListenerList;
import audio.player.Playable;
import audio.player.PlayerController;
import audio.player.PlayerStateListener;
import audio.player.ProgressTimer;
import audio.player.SeekThenTask;
import audio.player.StopTask;

public final class MusicPlayer implements PlayerStateListener, ProgressTimer.TimerListener {
    public final ListenerList<PlayerListener> listeners;
    public final PlayerController playbackController;
    public final CyneLixController playerHost;
    public AudioItem currentItem;
    public final ProgressTimer timer;

    public MusicPlayer(CyneLixController cyneLix) {
        this.playerHost = cyneLix;
        this.listeners = new ListenerList<>();
        PlayerController playerController = new PlayerController();
        this.playbackController = playerController;
        // Registers this object as the player's state listener so that onStateChanged receives
        // every transition.
        playerController.player.listener = this;
        // Ticks every 1000 ms and calls onPosition, reading the position through this object's
        // getPosition.
        this.timer = new ProgressTimer(1000L, this);
    }

    @Override // audio.player.ProgressTimer.TimerListener
    public final void onPosition(int i) {
        this.listeners.dispatch(new ProgressCallback(this, i));
    }

    @Override // audio.player.PlayerStateListener
    public final void onStateChanged(Playable playable, int i, int i2, String str) {
        ProgressTimer progressTimer = this.timer;
        ListenerList<PlayerListener> listenerList = this.listeners;
        // Here i is the old state and i2 the new one. State 2 only notifies listeners. State 7
        // stops without the delayed host action, shows a toast, notifies listeners and posts a
        // final position. State 6 seeks to 0 with a follow-up task.
        if (i2 != 2) {
            if (i2 == 7) {
                stopPlayback(false);
                ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.play_error);
                listenerList.dispatch(new com.google.android.datatransport.runtime.scheduling.jobscheduling.j_2(this, 4));
                progressTimer.postPosition();
            } else if (i2 == 6) {
                androidx.viewpager2.adapter.c_2 c2Var = new androidx.viewpager2.adapter.c_2(this, 1);
                PlayerController playerController = this.playbackController;
                playerController.getClass();
                SeekThenTask seekThenTask = new SeekThenTask(playerController, 0, c2Var);
                // The seek runs on the controller's executor, so it may finish after this method
                // returns.
                playerController.executor.execute(seekThenTask);
                listenerList.dispatch(new com.airbnb.lottie.d_2(this, 4));
            }
        } else {
            listenerList.dispatch(new CallbackDispatcher(this, 4));
        }
        // A playing transition is found by testing the old and new states against 3. For example,
        // 2 to 3 dispatches true and starts the timer, 3 to 6 dispatches false and stops it, and 3
        // to 3 does nothing.
        boolean z = i == 3;
        boolean z2 = i2 == 3;
        if (z != z2) {
            listenerList.dispatch(new PlayingStateCallback(this, z2));
            if (z2) {
                progressTimer.start();
            } else {
                progressTimer.running = false;
            }
            CyneLixController cyneLixController = this.playerHost;
            // The host's playing flag and notification change only on these transitions.
            cyneLixController.state.playing = z2;
            cyneLixController.updateNotification();
        }
    }

    public final boolean isPlaying() {
        // 3 is the state code that onStateChanged treats as playing.
        return this.playbackController.player.state == 3;
    }

    /**
     * The stop is queued on the controller's executor, while the current item is cleared at once.
     * Passing true also posts a host action on the main thread 500 ms later.
     */
    public final void stopPlayback(boolean z) {
        PlayerController playerController = this.playbackController;
        playerController.getClass();
        StopTask stopTask = new StopTask(playerController, null);
        playerController.executor.execute(stopTask);
        this.currentItem = null;
        CyneLixController cyneLixController = this.playerHost;
        cyneLixController.state.currentItem = null;
        cyneLixController.updateNotification();
        if (z) {
            MainThreadHandler.getInstance().postDelayed(new u0_2(cyneLixController, 7), 500L);
        }
    }

    @Override
    public final int getPosition() {
        // Also read by the timer on each tick.
        return this.playbackController.player.getPosition();
    }

    public interface PlayerListener {
        void onPlayingChanged(boolean z);

        void onProgressChanged(int i);

        void onTrackChanged(MusicPlayer musicPlayer, AudioItem audioItem);

        void onTrackReleased(MusicPlayer musicPlayer);
    }
}
