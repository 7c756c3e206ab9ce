/*
 * Maps a single multiplier onto the channel's BASS_FX tempo attribute, with a default of 1, which
 * means no change.
 */
package app.effects;

import app.audio.effects.BaseChannelEffect;

import com.un4seen.bass.BASS_FX;

import java.util.concurrent.Executor;

public final class GainEffect extends BaseChannelEffect {

    public GainEffect(Executor executor, int stream) {
        super(executor, stream);
    }

    @Override
    public final float[] defaultValues() {
        float[] values = new float[this.values.length];
        values[0] = 1;
        return values;
    }

    @Override
    public final void applyToChannel(float[] v, int stream, boolean enable) {
        // The multiplier minus one, as a percent: 1.5 gives 50 and 1 gives 0; when disabled it
        // always writes 0.
        float value = enable ? (v[0] - 1) * 100 : 0;
        BaseChannelEffect.setAttributeIfChanged(
                value,
                stream,
                BASS_FX.BASS_ATTRIB_TEMPO
        );
    }
}
