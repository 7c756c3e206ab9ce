/*
 * Process-wide preference store backed by an MmkvPreferences instance named "beat_preference",
 * created lazily on the first getInstance call through double-checked locking on the class.
 */
package app.beat;

import app.prefs.PreferenceStore;
import app.prefs2.MmkvPreferences;

public final class BeatPreference extends PreferenceStore {
    public static volatile BeatPreference instance;

    public BeatPreference() {
        super(new MmkvPreferences("beat_preference"));
    }

    public static BeatPreference getInstance() {
        if (instance == null) {
            synchronized (BeatPreference.class) {
                if (instance == null) instance = new BeatPreference();
            }
        }
        return instance;
    }
}
