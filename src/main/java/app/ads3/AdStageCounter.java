/*
 * Tracks whether each of three ad stages is at high or low frequency, keeping per-stage preset,
 * force and current values in one map. collectStageChanges recomputes every stage from its force
 * value, or else from a preset and the stored app open count. It returns only the stages whose
 * value changed, mapped to an AdFrequency constant. AdManager.onAppOpen calls it after saving the
 * new open count.
 */
package app.ads3;

import java.util.HashMap;

import app.ads2.AdFrequency;
import app.promo.InterstitialPrefs;

public final class AdStageCounter {
    public static final String[] STAGE_NAMES = {"enter_stage", "banner_stage", "feature_stage"};
    public final HashMap<String, Integer> stageState = new HashMap<>();

    /**
     * Preset and force start at -1, meaning no value, and current starts at 1 (high).
     */
    public AdStageCounter() {
        for (String stageName : STAGE_NAMES) {
            stageState.put(androidx.concurrent.futures.a_2.b(stageName, "_preset_count"), -1);
            stageState.put(androidx.concurrent.futures.a_2.b(stageName, "_force"), -1);
            stageState.put(androidx.concurrent.futures.a_2.b(stageName, "_current"), 1);
        }
    }

    public final HashMap<String, Object> collectStageChanges() {
        HashMap<String, Object> changes = new HashMap<>();
        for (String stageName : STAGE_NAMES) {
            Integer storedForce = stageState.get(androidx.concurrent.futures.a_2.b(stageName, "_force"));
            int force = (storedForce != null) ? storedForce : -1;
            Integer newValue;
            // A force of -1 defers to the preset path. Any other force gives high (1) unless it is
            // exactly 0.
            if (Integer.valueOf(-1).equals(force)) {
                Integer storedPreset = stageState.get(androidx.concurrent.futures.a_2.b(stageName, "_preset_count"));
                int preset = (storedPreset != null) ? storedPreset : -1;
                // A stored "<stage>_count_none" preference replaces the preset when it is
                // non-negative. The default read is the preset itself, so with no stored value the
                // preset stays.
                int countNone = InterstitialPrefs.getPrefs().getInt(stageName + "_count_none", preset);
                if (countNone >= 0) {
                    preset = countNone;
                }
                // High frequency while no preset applies or the app has been opened fewer times than the preset.
                newValue = (preset < 0 || InterstitialPrefs.getPrefs().getInt("app_open_count", 0) < preset) ? 1 : 0;
            } else {
                newValue = 0 != force ? 1 : 0;
            }

            Integer storedCurrent = stageState.get(androidx.concurrent.futures.a_2.b(stageName, "_current"));
            int currentValue = (storedCurrent != null) ? storedCurrent : -1;
            // Only a real change is stored and reported. For example, with preset 3 and current 1,
            // open counts 1 and 2 give 1 (no change). Count 3 gives 0, which is saved and returned
            // as STAGE_AD_FREQUENCY_LOW.
            if (!Integer.valueOf(currentValue).equals(newValue)) {
                stageState.put(stageName + "_current", newValue);
                changes.put(stageName, newValue == 0 ? AdFrequency.STAGE_AD_FREQUENCY_LOW : AdFrequency.STAGE_AD_FREQUENCY_HIGH);
            }
        }

        return changes;
    }
}
