/*
 * Single shared manager that previews one Audio at a time through one SinglePlayer and relays that
 * player's callbacks to registered AudioListeners. setAudio prepares and starts the track on the
 * thread pool, and afterwards it stores any newly reported duration in the database. Listener
 * updates about the selected audio are always delivered on the main thread.
 */
package app.mixer2;

import android.app.Application;
import android.util.Log;

import com.prisario.ringtone.entity.Audio;

import dialog2.AudioListener;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.ActivityTracker;
import app.util3.MainThreadHandler;
import app.util3.ToastUtils;

import database.AudioManager2;

import app.thread.ThreadPool;

import java.util.LinkedList;

public final class PlaybackManager implements SinglePlayer.Listener {
    /**
     * Created on the first getInstance call.
     */
    public static PlaybackManager instance;
    public final LinkedList<AudioListener> listeners = new LinkedList<>();
    public final Application application = ActivityTracker.getInstance().application;
    public final SinglePlayer player = new SinglePlayer();

    public Audio currentAudio;

    public PlaybackManager() {
        // Registers this manager so the player's events reach the overrides below.
        player.addCallback(this);
    }

    public static PlaybackManager getInstance() {
        if (instance == null) {
            synchronized (PlaybackManager.class) {
                if (instance == null) {
                    instance = new PlaybackManager();
                }
            }
        }
        return instance;
    }

    public final void addListener(AudioListener listener) {
        // A listener already in the list is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final Audio getCurrentAudio() {
        // Never returns null: a default Audio is created once and kept.
        if (currentAudio == null) {
            currentAudio = Audio.createDefault();
        }
        return currentAudio;
    }

    public final void notifyListeners() {
        // Off the main thread the method posts itself to the main handler and runs again there.
        if (ThreadPool.isMainThread()) {
            for (AudioListener listener : listeners) {
                listener.onAudioSelected(getCurrentAudio());
            }
        } else {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    notifyListeners();
                }
            });
        }
    }

    public final void stopPlayer() {
        player.onReset();
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onRepeat(int error) {
        Log.v("myout", "error = [" + error + "]");
        // Every reported error code ends in the same invalid-ringtone toast.
        ToastUtils.showToastRes(application, R.string.invalid_ringtone);
    }

    @Override
    public final void onPlayingChanged(boolean isPlaying) {
        Log.v("myout", "isPlaying = [" + isPlaying + "]");
        for (AudioListener listener : listeners) {
            listener.onPlayStateChanged(isPlaying);
        }
    }

    @Override
    public final void onTrackPrepared(Audio audio) {
        Log.v("myout", "onAudioPrepared-audio = [" + audio + "]");
        for (AudioListener listener : listeners) {
            // Listeners get the stored current audio, not the audio passed in.
            listener.onAudioSelected(getCurrentAudio());
        }
    }

    @Override
    public final void onProgress(int max, int progress) {
        for (AudioListener listener : listeners) {
            listener.onProgressChanged2(max, progress);
        }
    }

    /**
     * After the prepare, the duration the player reports is stored as the audio's duration, then
     * saved and announced. For example, a duration of 0 with a reported 30000 becomes 30000.
     */
    public final void setAudio(final Audio audio) {
        // Stored before the prepare, so getCurrentAudio reflects it at once.
        currentAudio = audio;
        ThreadPool.getExecutor().execute(new PrepareTask(player, audio, true, new Runnable() {
            @Override
            public final void run() {
                int duration = player.getDuration();
                // Zero, negative or unchanged durations cause no database write or change notice.
                if (duration <= 0 || duration == audio.duration) {
                    return;
                }
                audio.duration = duration;
                AudioManager2.getInstance().updateDuration(duration, audio);
                ClipboardEvents.getInstance().notifyChanged();
            }
        }));
    }

    public final void togglePlay() {
        // A playing player is reset through stopPlayer; otherwise onPause is called.
        if (player.isPlaying()) {
            stopPlayer();
        } else {
            player.onPause();
        }
    }

    public final void removeListener(AudioListener listener) {
        listeners.remove(listener);
    }

    public final void clearAudio() {
        // Nothing is cleared or announced unless the player's playing flag is set.
        if (player.playing) {
            player.reset(true);
            currentAudio = null;
            notifyListeners();
        }
    }

    public final void pause() {
        // Holds the player's lock so this cannot interleave with other code synchronized on that
        // lock.
        synchronized (player.lock) {
            if (player.isReady()) {
                if (player.mediaPlayer.isPlaying()) {
                    player.mediaPlayer.pause();
                }
                // Drops pending what-2 messages and sends a what-1 message carrying false.
                player.handler.removeMessages(2);
                player.handler.obtainMessage(1, Boolean.FALSE).sendToTarget();
                player.paused = true;
            }
        }
    }

}
