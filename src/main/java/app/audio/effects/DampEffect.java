/*
 * Adds a BASS_FX dynamic amplification (damp) effect whose gain is driven by the average of two
 * control values. Both applyValue and applyValues recompute from the full values array, so a
 * change to either value reapplies the gain from both.
 */
package app.audio.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.util.CommonUtils;

import java.util.concurrent.Executor;

public final class DampEffect extends ChannelEffect {

    public final EffectState<BASS_FX.BASS_BFX_DAMP> params;

    public DampEffect(Executor executor) {
        super(executor, 2);

        BASS_FX.BASS_BFX_DAMP damp = new BASS_FX.BASS_BFX_DAMP();
        damp.fTarget = 0.001f;
        damp.fQuiet = 0f;
        damp.fRate = 0f;
        damp.fDelay = 0f;
        damp.lChannel = BASS_FX.BASS_BFX_CHANALL;

        params = new EffectState<>(damp);
    }

    @Override
    public final void setActive(boolean active) {
        EffectState<BASS_FX.BASS_BFX_DAMP> state = params;
        if (active) {
            if (!BassError.isHandleValid(state.handle)) {
                state.handle = BASS.BASS_ChannelSetFX(handle, BASS_FX.BASS_FX_BFX_DAMP, 0);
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
        // value and index are ignored; the result comes from the whole values array.
        applyValues(values);
    }

    @Override
    public final void applyValues(float[] values) {
        float targetValue = values[0] / 2f;
        // quietValue is the mean of the two values: 0.5 and 1 give 0.25 + 0.5 = 0.75. targetValue
        // only feeds this sum.
        float quietValue = targetValue + (values[1] / 2f);

        EffectState<BASS_FX.BASS_BFX_DAMP> state = params;
        state.params.fGain = CommonUtils.lerpInt(quietValue, 0, 4);
        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, state.params);
        }
    }
}
