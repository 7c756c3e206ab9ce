/*
 * Holds shared state for the BPM analyser dialog in one lazily created instance: a main-looper
 * handler, the dialog reference, the current item and some flags. SeekBarUpdater and
 * TrackChangeRunnable read its ui field when they run and do nothing if it is null.
 */
package app.effect;

import android.os.Handler;
import android.os.Looper;

import app.dialog3.BpmAnalyserDialog;
import app.util3.LatchFlag;

import com.prisario.mix.data.AudioItem;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlaybackController {
    public static volatile PlaybackController instance;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean pending = new AtomicBoolean(false);
    public final LatchFlag events = new LatchFlag();
    public BpmAnalyserDialog ui;
    public AudioItem currentItem;
    public int widthFlag, heightFlag;

    public static PlaybackController getInstance() {
        if (null == instance) {
            synchronized (PlaybackController.class) {
                if (null == instance) instance = new PlaybackController();
            }
        }
        return instance;
    }

    // Brings the value into the 80..160 range by doubling or halving, rounded to one decimal.
    public static float normalizeGain(float gain) {
        // Only one doubling or halving is applied: 75 gives 150.0 and 170 gives 85.0, but 30 gives
        // only 60 and 400 gives 200. Rounding keeps one decimal, so 123.46 gives 123.5.
        if (gain < 80F) gain *= 2F;
        else if (gain >= 160F) gain /= 2F;
        return Math.round(gain * 10F) / 10F;
    }

}
