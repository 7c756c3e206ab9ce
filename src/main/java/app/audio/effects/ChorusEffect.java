/*
 * Adds a BASS_FX chorus to the base class's channel and turns two control values into its feedback
 * and rate. setActive adds the FX once and, on removal, clears the stored handle so a later
 * activation adds a fresh one. applyValue keeps the struct current and sends it only while an FX
 * handle is held.
 */
package app.audio.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import java.util.concurrent.Executor;

public final class ChorusEffect extends ChannelEffect {

    public final EffectState<BASS_FX.BASS_BFX_CHORUS> params;

    public ChorusEffect(Executor executor) {
        super(executor, 2);

        BASS_FX.BASS_BFX_CHORUS chorus = new BASS_FX.BASS_BFX_CHORUS();
        chorus.fDryMix = 1.f;
        chorus.fWetMix = 0.35f;
        chorus.lChannel = BASS_FX.BASS_BFX_CHANALL;

        params = new EffectState<>(chorus);
    }

    @Override
    public final void setActive(boolean active) {
        EffectState<BASS_FX.BASS_BFX_CHORUS> state = params;
        if (active) {
            if (!BassError.isHandleValid(state.handle)) {
                state.handle = BASS.BASS_ChannelSetFX(handle, BASS_FX.BASS_FX_BFX_CHORUS, 0);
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
        EffectState<BASS_FX.BASS_BFX_CHORUS> state = params;
        if (index == 0) {
            // Feedback runs linearly from 0.2 at value 0 to 0.4 at value 1, so 0.5 gives 0.3. Any
            // index other than 0 sets the rate instead, from 200 to 400, so 0.5 gives 300.
            state.params.fFeedback = 0.2f + 0.2f * value;
        } else {
            state.params.fRate = 200f + value * 200f;
        }

        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, state.params);
        }
    }
}
