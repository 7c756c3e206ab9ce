/*
 * Adds a DirectX 8 reverb to the base class's channel and sets its reverb mix, in dB, from the sum
 * of two control values. BASS's own defaults are read into the struct when the FX is attached, and
 * afterwards only fReverbMix is changed. A change to either value recomputes the mix from both.
 */
package app.audio.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import java.util.concurrent.Executor;

public final class ReverbEffect extends ChannelEffect {

    public final EffectState<BASS.BASS_DX8_REVERB> params;

    public ReverbEffect(Executor executor) {
        super(executor, 2);

        BASS.BASS_DX8_REVERB reverb = new BASS.BASS_DX8_REVERB();
        params = new EffectState<>(reverb);
    }

    @Override
    public final void setActive(boolean active) {
        EffectState<BASS.BASS_DX8_REVERB> state = params;
        if (active) {
            if (!BassError.isHandleValid(state.handle)) {
                state.handle = BASS.BASS_ChannelSetFX(handle, BASS.BASS_FX_DX8_REVERB, 0);
                if (BassError.isHandleValid(state.handle)) {
                    // Retrieve default parameters.
                    BASS.BASS_FXGetParameters(state.handle, state.params);
                }
            }
        } else {
            if (BassError.isHandleValid(state.handle)) {
                BASS.BASS_ChannelRemoveFX(handle, state.handle);
                state.handle = 0;
            }
        }
    }

    @Override
    public final void applyValue(float value, int index) {
        applyValues(values);
    }

    @Override
    public final void applyValues(float[] values) {
        float v1 = values[0];
        float v2 = values[1];

        // Values of 0.5 and 0.5 give 17.5, truncated to 17, then 20 * ln(17 / 20) ≈ -3.25 dB; a
        // sum of 2 gives 20 and 0 dB. Only a truncated 0 takes the -96 dB branch, because the log
        // of 0 is undefined.
        float result = (v1 + v2) * 2.5f + 15f;
        int value = (int) result;
        float dB;
        if (value != 0) {
            dB = (float) (Math.log(value / 20.0) * 20.0);
        } else {
            dB = -96f;
        }

        EffectState<BASS.BASS_DX8_REVERB> state = params;
        state.params.fReverbMix = dB;
        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, state.params);
        }
    }
}
