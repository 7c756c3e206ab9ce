/*
 * Adds three DirectX 8 parametric EQ bands, centred at 125 Hz, 1 kHz and 8 kHz, to the base
 * class's channel and drives each band's gain from one control value. The index passed to
 * applyValue picks the band from the list, so band order must match the order of the values array.
 * setActive attaches or removes each band's FX in turn, and isExclusive reports true.
 */
package app.audio.effects;

import androidx.appcompat.widget.j_2;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;

public final class ParametricEqEffect extends ChannelEffect {

    public final ArrayList<EffectState<BASS.BASS_DX8_PARAMEQ>> bands;

    public ParametricEqEffect(Executor executor) {
        super(executor, 3);

        // There are three bands for the three values given to the base constructor; an index past
        // the list makes bands.get throw.
        bands = new ArrayList<>(3);
        bands.add(createBand(125f));
        bands.add(createBand(1000f));
        bands.add(createBand(8000f));
    }

    @Override
    public final boolean isExclusive() {
        return true;
    }

    @Override
    public final void setActive(boolean active) {
        ArrayList<EffectState<BASS.BASS_DX8_PARAMEQ>> list = bands;
        for (int i = 0; i < list.size(); i++) {
            EffectState<BASS.BASS_DX8_PARAMEQ> state = list.get(i);
            if (active) {
                if (!BassError.isHandleValid(state.handle)) {
                    state.handle = BASS.BASS_ChannelSetFX(handle, BASS.BASS_FX_DX8_PARAMEQ, 0);
                }
            } else {
                if (BassError.isHandleValid(state.handle)) {
                    BASS.BASS_ChannelRemoveFX(handle, state.handle);
                    state.handle = 0;
                }
            }
        }
    }

    @Override
    public final boolean isDefaultState() {
        float[] values = this.values;
        for (float value : values) {
            if (!j_2.e(value, 0.5f)) return false;
        }
        return true;
    }

    @Override
    public final void applyValue(float value, int index) {
        EffectState<BASS.BASS_DX8_PARAMEQ> state = bands.get(index);
        // The gain is interpolated between -12 and 12 and is pushed only for a band whose FX is
        // attached.
        state.params.fGain = CommonUtils.lerpInt(value, -12, 12);
        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, state.params);
        }
    }

    public static EffectState<BASS.BASS_DX8_PARAMEQ> createBand(float center) {
        BASS.BASS_DX8_PARAMEQ eq = new BASS.BASS_DX8_PARAMEQ();
        eq.fCenter = center;
        eq.fBandwidth = 18f;
        return new EffectState<>(eq);
    }
}
