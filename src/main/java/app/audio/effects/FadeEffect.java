/*
 * Single-value effect that installs a BASS volume effect on the channel and sets its target level
 * from the value. It reports itself exclusive and starts at 0.5, the inherited default.
 * isDefaultState compares the value against 0.5, and 0.5 maps to a target of 1.
 */
package app.audio.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import app.util.CommonUtils;
import audio.player.PlayerController;

public final class FadeEffect extends ChannelEffect {
    public final EffectState<BASS.BASS_FX_VOLUME_PARAM> state;

    public FadeEffect(PlayerController executor) {
        super(executor, 1);

        final BASS.BASS_FX_VOLUME_PARAM params = new BASS.BASS_FX_VOLUME_PARAM();
        params.fTarget = 1f;
        params.fCurrent = 1f;
        params.fTime = 0f;
        params.lCurve = 0;
        state = new EffectState<>(params);
    }

    @Override
    public boolean isExclusive() {
        return true;
    }

    @Override
    public void setActive(boolean active) {
        if (active) {
            if (!BassError.isHandleValid(state.handle)) {
                // The effect is added only when none is held, so repeated activation does not
                // stack volume effects.
                state.handle = BASS.BASS_ChannelSetFX(handle, BASS.BASS_FX_VOLUME, 0);
            }
        } else {
            if (BassError.isHandleValid(state.handle)) {
                BASS.BASS_ChannelRemoveFX(handle, state.handle);
                // Resetting to zero lets the next activation install a fresh effect.
                state.handle = 0;
            }
        }
    }

    @Override
    public boolean isDefaultState() {
        return androidx.appcompat.widget.j_2.e(values[0], 0.5f);
    }

    @Override
    public void applyValue(float value, int index) {
        // [0, 0.5) maps to volume [0, 1), [0.5, 1] maps to volume [1, 2]
        float targetValue;

        // Example: 0.25 is halfway through the lower half, giving a target of 0.5; 0.75 is halfway
        // through the upper half, giving 1.5.
        if (value < 0.5f) {
            targetValue = CommonUtils.lerp(0, 1, CommonUtils.inverseLerp(0, 0.5f, value));
        } else {
            targetValue = CommonUtils.lerp(1, 2, CommonUtils.inverseLerp(0.5f, 1f, value));
        }

        final BASS.BASS_FX_VOLUME_PARAM params = state.params;
        params.fTarget = targetValue;
        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, params);
        }
    }
}
