package audio.player;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;

import app.thread.ThreadPool;
import app.util3.MainThreadHandler;

/**
 * Plays one audio for a preview, apart from the decks: it tells its listeners the position on
 * each tick and when playing starts or stops. State 3 is playing, 6 completed and 7 failed.
 */
public final class PreviewPlayer implements ProgressTimer.TimerListener, PlayerStateListener {

    public interface Listener {
        void onProgress(int progress);

        void onPlayingChanged(boolean playing);
    }

    public final AudioPlayer engine = new AudioPlayer();
    public final ProgressTimer timer;
    public final ArrayList<Listener> listeners = new ArrayList<>();
    public AudioItem currentItem;

    public PreviewPlayer() {
        engine.stateListener = this;
        timer = new ProgressTimer(this);
    }

    @Override
    public int getPosition() {
        return engine.getPosition();
    }

    @Override
    public void onPosition(int position) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onProgress(position);
        }
    }

    @Override
    public void onStateChanged(Playable player, int oldState, int newState, String error) {
        if (!ThreadPool.isMainThread()) {
            MainThreadHandler.getInstance().post(() -> onStateChanged(player, oldState, newState, error));
            return;
        }
        if (newState == 6) {
            // A finished preview goes back to its start.
            engine.seekTo(0, false);
            timer.postPosition();
        } else if (newState == 7) {
            engine.reset(0);
            timer.postPosition();
        }
        boolean wasPlaying = oldState == 3;
        boolean playing = newState == 3;
        if (wasPlaying != playing) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlayingChanged(playing);
            }
            if (playing) {
                timer.start();
            } else {
                timer.running = false;
            }
        }
    }

    /**
     * Stops the preview and lets the player go; the listeners hear nothing more.
     */
    public void reset() {
        timer.running = false;
        engine.stateListener = null;
        engine.reset(0);
        currentItem = null;
    }
}
