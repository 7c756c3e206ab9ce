/*
 * Wraps a BASS_FX flanger on a channel: the parameter struct is built once with fixed defaults,
 * attached to the channel on activation and removed on deactivation. Parameter changes are always
 * stored in the struct and pushed to BASS only while an effect handle is valid, so values set
 * while inactive take effect on the next activation.
 */
package app.effects;

import app.audio.effects.ChannelEffect;
import app.audio.effects.EffectState;
import app.util.CommonUtils;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import player2.PlayerExecutor;

public final class FlangerEffect extends ChannelEffect {

    public final EffectState<BASS_FX.BASS_BFX_FLANGER> flangerHolder;

    public FlangerEffect(PlayerExecutor executor) {
        super(executor, 2);

        BASS_FX.BASS_BFX_FLANGER fx = new BASS_FX.BASS_BFX_FLANGER();
        fx.fWetDry = 5;
        fx.fSpeed = 0.045f;
        // -1: apply to all channels
        fx.lChannel = -1;
        flangerHolder = new EffectState<>(fx);
    }

    @Override
    public final void setActive(boolean active) {
        if (active) {
            if (!BassError.isHandleValid(flangerHolder.handle)) {
                // 65538 = BASS_FX flanger effect type
                flangerHolder.handle = BASS.BASS_ChannelSetFX(handle, 65538, 0);
                if (BassError.isHandleValid(flangerHolder.handle)) {
                    BASS.BASS_FXSetParameters(flangerHolder.handle, flangerHolder.params);
                }
            }
        } else {
            if (BassError.isHandleValid(flangerHolder.handle)) {
                BASS.BASS_ChannelRemoveFX(handle, flangerHolder.handle);
                // Zeroing the handle makes the next activation attach a fresh effect.
                flangerHolder.handle = 0;
            }
        }
    }

    @Override
    public final void applyValue(float value, int index) {
        // Index 0 drives the wet/dry mix; every other index drives the speed.
        if (index == 0) {
            flangerHolder.params.fWetDry = CommonUtils.lerpInt(value, 0, 10);
        } else {
            flangerHolder.params.fSpeed = CommonUtils.lerp(0, 0.09f, value);
        }

        if (BassError.isHandleValid(flangerHolder.handle)) {
            BASS.BASS_FXSetParameters(flangerHolder.handle, flangerHolder.params);
        }
    }
}
