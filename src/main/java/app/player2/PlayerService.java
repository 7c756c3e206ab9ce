/*
 * One shared AudioPlayer together with a progress timer and StateListener callbacks. When state 2
 * is reached, the timer interval is set from the track's duration. State 7 resets the player,
 * stops the timer and shows an error toast; state 6 seeks to 0 directly. Entering or leaving state
 * 3 notifies listeners and starts or stops the timer.
 */
package app.player2;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;
import com.google.firebase.remoteconfig.f_2;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.ActivityTracker;
import app.util3.CallbackList;
import app.util3.ToastUtils;

import app.promo.ActionCallback;
import app.consent.ResultAdapter;
import app.player.PlayerEventHandler;

import audio.player.AudioPlayer;
import audio.player.Playable;
import audio.player.PlayerStateListener;
import audio.player.ProgressTimer;

public final class PlayerService implements ProgressTimer.TimerListener, PlayerStateListener {
    /**
     * Created eagerly; the player and timer are wired up in the constructor.
     */
    public static final PlayerService INSTANCE = new PlayerService();
    public String currentPath;
    public final ProgressTimer timer;
    public final AudioPlayer player = new AudioPlayer();
    public final CallbackList<StateListener> listeners;

    public PlayerService() {
        this.player.stateListener = this;
        // The interval given here is replaced by the value chosen on each state-2 transition.
        this.timer = new ProgressTimer(this);
        this.listeners = new CallbackList<>();
    }

    @Override
    public final int getPosition() {
        return this.player.getPosition();
    }

    @Override
    public final void onPosition(int i) {
        ActionCallback actionCallback = new ActionCallback(this, i);
        this.listeners.dispatch(actionCallback);
    }

    @Override
    public final void onStateChanged(Playable playable, int i, int i2, String str) {
        int i3;
        CallbackList<StateListener> callbackList = this.listeners;
        ProgressTimer progressTimer = this.timer;
        if (i2 == 2) {
            int duration = playable.getDuration();
            // Shorter tracks get faster ticks: duration below 30000 gives 100 ms, below 60000
            // gives 300 ms, below 120000 gives 600 ms, and anything longer gives 1000 ms. For
            // example, a duration of 45000 gives 300 ms.
            if (duration < 30000) {
                i3 = 100;
            } else if (duration < 60000) {
                i3 = 300;
            } else {
                i3 = duration < 120000 ? 600 : 1000;
            }
            progressTimer.intervalMs = i3;
            callbackList.dispatch(new PlayerEventHandler(this, 3));
        } else {
            AudioPlayer audioPlayer = this.player;
            if (i2 == 7) {
                // The player is reset and the timer stopped before the toast, then one more
                // position is posted and listeners are notified.
                audioPlayer.reset(0);
                progressTimer.running = false;
                ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.play_error);
                progressTimer.postPosition();
                callbackList.dispatch(new e_2(this, 5));
            } else if (i2 == 6) {
                // The seek is called directly on the player, with no executor involved.
                audioPlayer.seekTo(0, false);
                progressTimer.postPosition();
                callbackList.dispatch(new ResultAdapter(this, 3));
            }
        }
        // The same old-versus-new test against state 3 as in MusicPlayer, but without any host
        // notification.
        boolean z = i == 3;
        boolean z2 = i2 == 3;
        if (z != z2) {
            callbackList.dispatch(new f_2(this, z2));
            if (z2) {
                progressTimer.start();
            } else {
                progressTimer.running = false;
            }
        }
    }

    public interface StateListener {
        void onPlayError();

        void onPlayPause();

        void onPlayStart();
    }
}
