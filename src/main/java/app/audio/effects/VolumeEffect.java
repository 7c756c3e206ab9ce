/*
 * Single-value effect that installs a BASS_FX volume effect on the channel and, whenever a value
 * is applied, sets its gain to one fixed level. It is not exclusive and starts from 0.6. Its
 * default check compares the value against 0, so with the starting value it activates once enabled
 * on a valid handle.
 */
package app.audio.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import audio.player.PlayerController;

public final class VolumeEffect extends ChannelEffect {
    public final EffectState<BASS_FX.BASS_BFX_VOLUME> state;

    public VolumeEffect(PlayerController executor) {
        super(executor, 1);

        final BASS_FX.BASS_BFX_VOLUME params = new BASS_FX.BASS_BFX_VOLUME();
        params.lChannel = -1;
        params.fVolume = 1;
        state = new EffectState<>(params);
    }

    @Override
    public boolean isExclusive() {
        return false;
    }

    @Override
    public float[] defaultValues() {
        return new float[]{0.6f};
    }

    @Override
    public void setActive(boolean active) {
        if (active) {
            // Installs only when no effect handle is held; removal below resets the handle to zero
            // so a later activation installs again.
            if (!BassError.isHandleValid(state.handle)) {
                state.handle = BASS.BASS_ChannelSetFX(handle, BASS_FX.BASS_FX_BFX_VOLUME, 0);
            }
        } else {
            if (BassError.isHandleValid(state.handle)) {
                BASS.BASS_ChannelRemoveFX(handle, state.handle);
                state.handle = 0;
            }
        }
    }

    @Override
    public boolean isDefaultState() {
        return androidx.appcompat.widget.j_2.e(values[0], 0);
    }

    @Override
    public void applyValue(float value, int index) {
        final BASS_FX.BASS_BFX_VOLUME params = state.params;
        // fixed gain, independent of the given value
        params.fVolume = 2.8000002f;
        // Parameters are pushed only while an effect is installed.
        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, params);
        }
    }
}
