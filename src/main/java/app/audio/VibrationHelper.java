/*
 * Unsynchronized lazy singleton that reads vibrate_enabled once, defaulting to true, so a later
 * preference change is not seen by this instance.
 */
package app.audio;

import android.content.Context;
import android.os.Vibrator;

import app.beat.BeatPreference;
import app.util3.ActivityTracker;

public final class VibrationHelper {
    public static VibrationHelper instance;
    public static final long[] pattern = new long[]{0, 50};
    public boolean enabled;
    public Vibrator vibrator;

    public static VibrationHelper getInstance() {
        if (instance == null) {
            VibrationHelper vibrationHelper = new VibrationHelper();
            vibrationHelper.enabled = BeatPreference.getInstance().getBoolean("vibrate_enabled", true);
            instance = vibrationHelper;
        }
        return instance;
    }

    public final void vibrate() {
        if (enabled) {
            // The system Vibrator is fetched on first use; a device without one is skipped
            // silently.
            if (vibrator == null) {
                vibrator = (Vibrator) ActivityTracker.getInstance().application.getSystemService(Context.VIBRATOR_SERVICE);
            }
            Vibrator vibrator = this.vibrator;
            if (vibrator != null && vibrator.hasVibrator()) {
                // Repeat index -1 plays the pattern once: no wait, then 50 ms.
                vibrator.vibrate(pattern, -1);
            }
        }
    }
}
