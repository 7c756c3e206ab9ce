/*
 * Adds a BASS_FX rotate effect to the base class's channel and sets its rate from the mean of two
 * control values. applyValue ignores its arguments and recomputes from the whole values array. The
 * struct is sent to BASS only while an FX handle is held.
 */
package app.audio.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import java.util.concurrent.Executor;

public final class RotateEffect extends ChannelEffect {

    public final EffectState<BASS_FX.BASS_BFX_ROTATE> params;

    public RotateEffect(Executor executor) {
        super(executor, 2);

        BASS_FX.BASS_BFX_ROTATE rotate = new BASS_FX.BASS_BFX_ROTATE();
        rotate.lChannel = BASS_FX.BASS_BFX_CHANALL;
        params = new EffectState<>(rotate);
    }

    @Override
    public final void setActive(boolean active) {
        EffectState<BASS_FX.BASS_BFX_ROTATE> state = params;
        if (active) {
            if (!BassError.isHandleValid(state.handle)) {
                state.handle = BASS.BASS_ChannelSetFX(handle, BASS_FX.BASS_FX_BFX_ROTATE, 0);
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
        float rate = values[0] / 2f;
        // The rate is the average of both values: 0.4 and 0.8 give 0.2 + 0.4 = 0.6.
        rate += values[1] / 2f;

        EffectState<BASS_FX.BASS_BFX_ROTATE> state = params;
        state.params.fRate = rate;
        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, state.params);
        }
    }
}
