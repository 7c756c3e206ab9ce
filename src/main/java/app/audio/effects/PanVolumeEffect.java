/*
 * Turns a pan value and a volume value into two tempo-stream attributes on a channel, without
 * adding a BASS FX. rightGain maps pan around a centre of 0.5 onto a gain band whose width comes
 * from the shared PitchSettings pitchRange. leftGain maps such a gain back to a 0..1 position.
 * applyToChannel derives both attribute values on every call and passes them to
 * setAttributeIfChanged, writing zeros when the effect is inactive.
 */
package app.audio.effects;

import androidx.appcompat.widget.j_2;

import com.un4seen.bass.BASS_FX;

import app.effect.PitchSettings;
import app.util.CommonUtils;

import java.util.concurrent.Executor;

public final class PanVolumeEffect extends BaseChannelEffect implements ExclusiveAttributeEffect {

    /**
     * Added to the gain from rightGain before the tempo value is derived; 0 leaves the gain
     * unchanged.
     */
    public float gainOffset;

    public PanVolumeEffect(Executor executor, int size) {
        super(executor, size);
    }

    public static float rightGain(float pan) {
        float range = PitchSettings.getInstance().pitchRange;
        if (j_2.e(0.5f, pan)) {
            return 1f;
        } else {
            if (pan < 0.5f) {
                return CommonUtils.lerp(1f - range, 1f,
                        CommonUtils.inverseLerp(0f, 0.5f, pan));
            } else {
                return CommonUtils.lerp(1f, 1f + range,
                        CommonUtils.inverseLerp(0.5f, 1f, pan));
            }
        }
    }

    public static float leftGain(float pan) {
        float range = PitchSettings.getInstance().pitchRange;
        float min = 1f - range;
        float max = 1f + range;
        // Gains below 1 - range clamp to 0 and gains at or above 1 + range clamp to 1. The band
        // below 1 fills 0..0.5 and the band above 1 fills 0.5..1.
        if (pan < min) {
            return 0f;
        } else {
            if (pan < 1f) {
                return CommonUtils.inverseLerp(min, 1f, pan) / 2f;
            } else if (pan < max) {
                return CommonUtils.inverseLerp(1f, max, pan) / 2f + 0.5f;
            } else {
                return 1f;
            }
        }
    }

    @Override
    public final float[] defaultValues() {
        // The array is sized to this instance's values array, which needs at least two slots for
        // these defaults.
        float[] values = new float[this.values.length];
        values[0] = 0.5f;
        values[1] = 1f;
        return values;
    }

    @Override
    public final void applyToChannel(float[] effectValues, int handle, boolean active) {
        float pan = effectValues[0];
        float volume = effectValues[1];

        float volumeValue;
        float pitchValue;

        boolean muted = j_2.e(volume, 0f);
        if (active) {
            float gain = rightGain(pan);
            if (gainOffset != 0f) gain += gainOffset;
            // A gain of 1.1 gives 10, 0.9 gives -10, and the centre gain 1 gives 0.
            volumeValue = (gain - 1f) * 100f;
            if (muted) {
                pitchValue = CommonUtils.lerp(-12f, 12f, pan)
                        * PitchSettings.getInstance().pitchRange;
            } else {
                pitchValue = 0f;
            }
        } else {
            volumeValue = 0f;
            pitchValue = 0f;
        }

        setAttributeIfChanged(volumeValue, handle, BASS_FX.BASS_ATTRIB_TEMPO);
        setAttributeIfChanged(pitchValue, handle, BASS_FX.BASS_ATTRIB_TEMPO_PITCH);
    }
}
