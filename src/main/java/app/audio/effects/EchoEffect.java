/*
 * Adds a BASS_FX four-tap echo (ECHO4) to the base class's channel and maps two control values
 * onto its feedback and delay. setActive adds or removes the FX and keeps its handle in params.
 * applyValue updates the stored struct on every call but sends it to BASS only while that handle
 * is valid.
 */
package app.audio.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.util.CommonUtils;

import java.util.concurrent.Executor;

public final class EchoEffect extends ChannelEffect {

    public final EffectState<BASS_FX.BASS_BFX_ECHO4> params;

    public EchoEffect(Executor executor) {
        super(executor, 2);

        BASS_FX.BASS_BFX_ECHO4 echo = new BASS_FX.BASS_BFX_ECHO4();
        echo.fDryMix = 0.999f;
        echo.fWetMix = 0.999f;
        // Dry and wet mixes both sit just under 1, so the original and the echoed signal play
        // together at nearly full level.
        echo.bStereo = true;
        echo.lChannel = BASS_FX.BASS_BFX_CHANALL;

        params = new EffectState<>(echo);
    }

    @Override
    public final void setActive(boolean active) {
        EffectState<BASS_FX.BASS_BFX_ECHO4> state = params;
        if (active) {
            if (!BassError.isHandleValid(state.handle)) {
                state.handle = BASS.BASS_ChannelSetFX(handle, BASS_FX.BASS_FX_BFX_ECHO4, 0);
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
        EffectState<BASS_FX.BASS_BFX_ECHO4> state = params;
        if (index == 0) {
            state.params.fFeedback = CommonUtils.lerp(0.2f, 0.4f, value);
        } else {
            // Every index except 0 lands here, so index 1 controls the delay over the same 0.2 to
            // 0.4 range as the feedback.
            state.params.fDelay = CommonUtils.lerp(0.2f, 0.4f, value);
        }

        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, state.params);
        }
    }
}
