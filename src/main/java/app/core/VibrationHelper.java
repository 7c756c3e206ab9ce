/*
 * Lazily creates a singleton whose enabled flag is read once from LocalPreference, and gives a
 * short one-shot vibration when enabled. The Vibrator is looked up from the tracked application on
 * first use and reused after that.
 */
package app.core;

import android.os.Vibrator;

import app.util3.ActivityTracker;

public final class VibrationHelper {
    public static final long[] pattern = {0L, 50L};
    public static VibrationHelper instance;
    public Vibrator vibrator;
    public boolean enabled;

    public static VibrationHelper getInstance() {
        if (instance == null) {
            VibrationHelper helper = new VibrationHelper();
            helper.enabled = LocalPreference.getInstance().getBoolean("key_vibrate_enabled", false);
            instance = helper;
        }
        return instance;
    }

    public final void vibrate() {
        if (enabled) {
            if (vibrator == null) {
                ActivityTracker tracker = ActivityTracker.getInstance();
                vibrator = (Vibrator) tracker.application.getSystemService("vibrator");
            }
            if (vibrator != null) {
                Vibrator vib = vibrator;
                if (vib.hasVibrator()) {
                    // The pattern waits 0 ms and then vibrates for 50 ms; a repeat index of -1
                    // means it plays once.
                    vib.vibrate(pattern, -1);
                }
            }
        }
    }
}
