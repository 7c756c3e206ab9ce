/*
 * Adds a BASS_FX auto-wah to the channel held by the ChannelEffect base and maps two control
 * values onto its feedback and sweep frequency. setActive attaches or removes the FX and keeps its
 * handle in params. applyValue edits the stored parameter struct on every call but sends it to
 * BASS only while that handle is valid, so values set while the effect is off stay in the struct.
 */
package app.audio.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.util.CommonUtils;

import java.util.concurrent.Executor;

public final class AutoWahEffect extends ChannelEffect {

    public final EffectState<BASS_FX.BASS_BFX_AUTOWAH> params;

    public AutoWahEffect(Executor executor) {
        super(executor, 2);

        BASS_FX.BASS_BFX_AUTOWAH wah = new BASS_FX.BASS_BFX_AUTOWAH();
        wah.fDryMix = 0.5f;
        wah.fWetMix = 1.5f;
        wah.fRate = 5f;
        wah.fRange = 4.3f;
        // BASS_BFX_CHANALL applies the wah to every channel of the stream.
        wah.lChannel = BASS_FX.BASS_BFX_CHANALL;

        params = new EffectState<>(wah);
    }

    @Override
    public final void setActive(boolean active) {
        EffectState<BASS_FX.BASS_BFX_AUTOWAH> state = params;
        if (active) {
            if (!BassError.isHandleValid(state.handle)) {
                state.handle = BASS.BASS_ChannelSetFX(handle, BASS_FX.BASS_FX_BFX_AUTOWAH, 0);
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
        EffectState<BASS_FX.BASS_BFX_AUTOWAH> state = params;
        if (index == 0) {
            state.params.fFeedback = CommonUtils.lerp(0.2f, 0.4f, value);
        } else {
            state.params.fFreq = CommonUtils.lerp(250f, 450f, value);
        }

        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, state.params);
        }
    }
}
