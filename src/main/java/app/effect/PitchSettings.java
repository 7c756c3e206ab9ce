/*
 * Holds the pitch slider range read from preferences in a lazily created, process-wide instance,
 * built once under double-checked locking on the volatile field.
 */
package app.effect;

import app.core.LocalPreference;

public final class PitchSettings {
    public static volatile PitchSettings instance;
    public float pitchRange;

    public PitchSettings() {
        // Clamped to 0.01..0.75 with default 0.3, e.g. a saved 1.0 becomes 0.75; it is read only
        // at creation.
        this.pitchRange = Math.max(0.01f, Math.min(0.75f, LocalPreference.getInstance().getFloat("pitch_slider_range", 0.3f)));
    }

    public static PitchSettings getInstance() {
        if (instance == null) {
            synchronized (PitchSettings.class) {
                if (instance == null) {
                    instance = new PitchSettings();
                }
            }
        }
        return instance;
    }
}
