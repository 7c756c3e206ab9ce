/*
 * Adds a BASS_FX phaser to the base class's channel and maps two control values onto its feedback
 * and base frequency. setActive adds the FX only when no valid handle is stored and, on removal,
 * resets the handle to 0 so the next activation attaches a new one. applyValue keeps the struct up
 * to date and sends it while the FX is attached.
 */
package app.audio.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.util.CommonUtils;

import java.util.concurrent.Executor;

public final class PhaserEffect extends ChannelEffect {

    public final EffectState<BASS_FX.BASS_BFX_PHASER> params;

    public PhaserEffect(Executor executor) {
        super(executor, 2);

        BASS_FX.BASS_BFX_PHASER phaser = new BASS_FX.BASS_BFX_PHASER();
        phaser.fDryMix = 0.999f;
        phaser.fWetMix = 0.999f;
        phaser.fRate = 1f;
        phaser.fRange = 4f;
        phaser.lChannel = BASS_FX.BASS_BFX_CHANALL;

        params = new EffectState<>(phaser);
    }

    @Override
    public final void setActive(boolean active) {
        EffectState<BASS_FX.BASS_BFX_PHASER> state = params;
        if (active) {
            if (!BassError.isHandleValid(state.handle)) {
                state.handle = BASS.BASS_ChannelSetFX(handle, BASS_FX.BASS_FX_BFX_PHASER, 0);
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
        EffectState<BASS_FX.BASS_BFX_PHASER> state = params;
        if (index == 0) {
            state.params.fFeedback = CommonUtils.lerp(0.2f, 0.4f, value);
        } else {
            // Any index other than 0 sets the sweep's base frequency, interpolated between 200 and
            // 400.
            state.params.fFreq = CommonUtils.lerp(200f, 400f, value);
        }

        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, state.params);
        }
    }
}
