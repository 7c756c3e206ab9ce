/*
 * Singleton that ties one AudioPlayer and one ProgressTimer to a list of playback listeners. The
 * constructor registers this instance as the player's state listener and as the timer's listener,
 * so timer ticks and state changes both arrive here and are dispatched to every listener. On a
 * state change it sets the tick interval, handles error and completion, and starts or stops the
 * timer as playback enters or leaves state 3.
 */
package app.player;

import app.consent.ResultAdapter;
import app.promo.ActionCallback;
import app.util3.ActivityTracker;
import app.util3.CallbackList;
import app.util3.ToastUtils;

import audio.player.AudioPlayer;
import audio.player.Playable;
import audio.player.PlayerStateListener;
import audio.player.ProgressTimer;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;
import com.google.firebase.remoteconfig.f_2;

import dj.music.mix.audio.effect.mixer.R;

public final class PlaybackStateManager implements ProgressTimer.TimerListener, PlayerStateListener {
    public static final PlaybackStateManager INSTANCE;

    static {
        INSTANCE = new PlaybackStateManager();
    }

    public final AudioPlayer player;
    public final ProgressTimer controller;
    public String currentTitle;
    public final CallbackList<PlaybackListener> listeners;

    public PlaybackStateManager() {
        AudioPlayer audioPlayer = new audio.player.AudioPlayer();
        player = audioPlayer;
        audioPlayer.stateListener = this;
        controller = new ProgressTimer(this);
        listeners = new CallbackList<PlaybackListener>();
    }

    @Override
    public final int getPosition() {
        return player.getPosition();
    }

    @Override
    public final void onPosition(int position) {
        listeners.dispatch(new PlayerEventHandler(this, position));
    }

    @Override
    public final void onStateChanged(Playable playable, int oldState, int newState, String error) {
        CallbackList<PlaybackStateManager.PlaybackListener> callbackList = listeners;
        ProgressTimer controller = this.controller;
        if (newState == 2) {
            int dur = playable.getDuration();
            // longer tracks are refreshed less often
            int interval = (dur < 30000) ? 100 : (dur < 60000) ? 300 : (dur < 120000) ? 600 : 1000;
            controller.intervalMs = interval;
            callbackList.dispatch(new e_2(this, 2));
        } else {
            AudioPlayer player = this.player;
            if (newState == 7) {
                // For state 7, the player is reset, the timer is stopped, a toast is shown, and
                // one final position is posted before listeners are told.
                player.reset(0);
                controller.running = false;
                ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.play_error);
                controller.postPosition();
                callbackList.dispatch(new ResultAdapter(this, 1));
            } else if (newState == 6) {
                // For state 6, the player seeks to 0 and that position is posted, so listeners see
                // the start of the track.
                player.seekTo(0, false);
                controller.postPosition();
                callbackList.dispatch(new f_2(this, 3));
            }
        }

        boolean wasPlaying = (oldState == 3);
        boolean nowPlaying = (newState == 3);

        // Listeners hear of play state only when it actually flips. The timer starts when playback
        // enters state 3 and stops when it leaves.
        if (wasPlaying != nowPlaying) {
            callbackList.dispatch(new ActionCallback(this, nowPlaying));
            if (nowPlaying) {
                controller.start();
                return;
            }
            controller.running = false;
        }
    }

    // ==================== Inner Classes ====================
    public interface PlaybackListener {
        void onPrepared();

        void onPaused();

        void onResumed();
    }
}
