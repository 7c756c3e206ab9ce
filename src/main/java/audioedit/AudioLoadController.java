/*
 * Loads one audio per setAudio call: the call bumps a generation counter and posts
 * onWaveLoadStart, then a pool thread checks the file, reads the waveform and, if asked, prepares
 * the loop player. Every listener callback reaches the main thread through post. A newer call or a
 * set cancelled flag makes an older worker stop quietly. loading is raised by each call and
 * lowered by the worker as it ends.
 */
package audioedit;

import com.prisario.ringtone.entity.Audio;

import java.io.File;
import java.util.ArrayList;

import app.mixer2.LoopPlayer;
import app.thread.ThreadPool;
import app.util3.MainThreadHandler;
import app.work.WaveformLoader;

/**
 * Loads an audio for the trim screen off the main thread: its waveform and, when asked, the loop
 * player's track. The listeners hear of each step on the main thread.
 */
public final class AudioLoadController {

    public interface Listener {
        void onAudioLoaded(Audio audio, WaveformLoader waveformLoader);

        void onWaveLoadStart();

        void onWaveLoadProgress(int percent);

        void onWaveLoadError();

        void onTranscodeStart();

        void onTranscodeProgress(int percent);

        void onTranscodeError();

        void onInvalidFile();

        void onLoadComplete();
    }

    private interface Event {
        void fire(Listener listener);
    }

    public final LoopPlayer player;
    public final ArrayList listeners = new ArrayList();
    public volatile boolean cancelled;
    public volatile boolean loading;
    /**
     * Each worker keeps the value it was started with; a mismatch means a newer setAudio has
     * superseded it.
     */
    private volatile int generation;

    public AudioLoadController(LoopPlayer player) {
        this.player = player;
    }

    /**
     * A missing file reports onInvalidFile, a waveform that can't be read onWaveLoadError. With
     * preparePlayer the player gets the audio as its track before onAudioLoaded.
     */
    public final void setAudio(final Audio audio, final boolean preparePlayer) {
        // Clears an earlier cancel, then numbers this load before the worker starts, so the worker
        // captures its own generation.
        cancelled = false;
        final int gen = ++generation;
        loading = true;
        post(listener -> listener.onWaveLoadStart());
        ThreadPool.getExecutor().execute(() -> {
            // Null audio, a null path and a missing file all end here, and no onLoadComplete
            // follows.
            if (audio == null || audio.path == null || !new File(audio.path).exists()) {
                loading = false;
                post(listener -> listener.onInvalidFile());
                return;
            }
            final WaveformLoader waveform = WaveformLoader.loadWaveform(audio.path, null);
            // Checked after the slow waveform read. A stale worker leaves loading alone, because
            // the newer call's worker owns the flag then.
            if (cancelled || gen != generation) {
                if (gen == generation) {
                    loading = false;
                }
                return;
            }
            if (waveform == null) {
                loading = false;
                post(listener -> listener.onWaveLoadError());
                return;
            }
            if (preparePlayer) {
                try {
                    // Any exception while preparing the track is reported as an invalid file.
                    player.reset(false);
                    player.currentAudio = audio;
                    player.prepareTrack(audio);
                } catch (Exception e) {
                    e.printStackTrace();
                    loading = false;
                    post(listener -> listener.onInvalidFile());
                    return;
                }
            }
            loading = false;
            // A cancel or newer call arriving during preparation skips onAudioLoaded, but
            // onLoadComplete is still posted.
            if (!cancelled && gen == generation) {
                post(listener -> listener.onAudioLoaded(audio, waveform));
            }
            post(listener -> listener.onLoadComplete());
        });
    }

    private void post(final Event event) {
        MainThreadHandler.getInstance().post(() -> {
            // Iterates a copy, so a listener may add or remove listeners during delivery.
            for (Object listener : new ArrayList(listeners)) {
                event.fire((Listener) listener);
            }
        });
    }
}
