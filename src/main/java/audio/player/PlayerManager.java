/*
 * Turns the engine's state changes into UI updates and controls a ProgressTimer. Prepared pushes
 * the current position. Error resets the engine and timer, shows a toast and pushes progress 0
 * with not playing. Completion seeks to 0 and pushes the same. Entering or leaving playing state 3
 * notifies listeners and starts or stops the timer, whose ticks arrive back through onPosition.
 */
package audio.player;

import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.ActivityTracker;
import app.util3.ToastUtils;

public final class PlayerManager implements ProgressTimer.TimerListener, PlayerStateListener {
    public interface Listener {
        void onProgress(int progress);

        void onPlayingChanged(boolean playing);
    }

    public final AudioPlayer engine;
    public final ProgressTimer timer;
    public final ListenerList<Listener> listeners;
    public AudioItem currentItem;

    public PlayerManager() {
        this.engine = new AudioPlayer();
        this.engine.stateListener = this;
        this.timer = new ProgressTimer(this);
        this.listeners = new ListenerList<>();
    }

    @Override
    public void onStateChanged(Playable player, int oldState, int newState, String error) {
        if (newState == 2) {
            onPrepared();
        } else if (newState == 7) {
            onError();
        } else if (newState == 6) {
            onComplete();
        }
        boolean isPlaying = newState == 3;
        // Only transitions across state 3 notify listeners. Going from 4 to 6 notifies nothing,
        // while going from 3 to 6 notifies false and stops the timer.
        if ((oldState == 3) != isPlaying) {
            listeners.dispatch(new PlayingNotifier(this, isPlaying));
            if (isPlaying) {
                timer.start();
                return;
            }
            // Stopping only clears the flag; a tick already queued still runs once, and
            // handleMessage drops its result.
            timer.running = false;
        }
    }

    private void onPrepared() {
        listeners.dispatch(listener -> listener.onProgress(getPosition()));
    }

    private void onError() {
        reset();
        ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.play_error);
        timer.postPosition();
        listeners.dispatch(l -> {
            l.onProgress(0);
            l.onPlayingChanged(false);
        });
    }

    private void onComplete() {
        engine.seekTo(0, false);
        timer.postPosition();
        listeners.dispatch(listener -> {
            listener.onProgress(0);
            listener.onPlayingChanged(false);
        });
    }

    @Override
    public int getPosition() {
        return engine.getPosition();
    }

    @Override
    public void onPosition(int position) {
        listeners.dispatch(new ProgressNotifier(this, position));
    }

    public void reset() {
        engine.reset(0);
        timer.running = false;
    }
}
