/*
 * Builds a ten-band graphic equaliser from BASS_FX peaking EQ filters, one per frequency in
 * BAND_FREQUENCIES, and sets each band's gain from the control value with the same index. The base
 * class gets one value per frequency, so values, bands and BAND_FREQUENCIES share indices.
 * setActive adds or removes one FX per band on the channel. applyValue changes a single band's
 * gain and sends it only if that band's FX handle is valid.
 */
package app.audio.effects;

import androidx.appcompat.widget.j_2;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.util.CommonUtils;
import audio.player.PlayerController;

import java.util.ArrayList;

public final class PeakEqEffect extends ChannelEffect {

    public static final int[] BAND_FREQUENCIES = {
            31, 62, 125, 250, 500, 1000, 2000, 4000, 8000, 16000
    };

    public final ArrayList<EffectState<BASS_FX.BASS_BFX_PEAKEQ>> bands;

    public PeakEqEffect(PlayerController controller) {
        super(controller, BAND_FREQUENCIES.length);

        bands = new ArrayList<>(10);

        for (int i = 0; i < BAND_FREQUENCIES.length; i++) {
            float centerFrequency = BAND_FREQUENCIES[i];

            BASS_FX.BASS_BFX_PEAKEQ peakeq = new BASS_FX.BASS_BFX_PEAKEQ();
            // lBand carries the list index, so each band's parameters name a distinct band number
            // from 0 to 9.
            peakeq.lBand = i;
            peakeq.fBandwidth = 1f;
            peakeq.lChannel = BASS_FX.BASS_BFX_CHANALL;
            peakeq.fCenter = centerFrequency;

            bands.add(new EffectState<>(peakeq));
        }
    }

    @Override
    public final void setActive(boolean active) {
        ArrayList<EffectState<BASS_FX.BASS_BFX_PEAKEQ>> list = bands;
        for (int i = 0; i < list.size(); i++) {
            EffectState<BASS_FX.BASS_BFX_PEAKEQ> state = list.get(i);
            if (active) {
                if (!BassError.isHandleValid(state.handle)) {
                    state.handle = BASS.BASS_ChannelSetFX(handle, BASS_FX.BASS_FX_BFX_PEAKEQ, 0);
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
            // Returns false at the first value for which j_2.e with 0.5 is false; an empty values
            // array yields true.
            if (!j_2.e(value, 0.5f)) return false;
        }
        return true;
    }

    @Override
    public final void applyValue(float value, int index) {
        EffectState<BASS_FX.BASS_BFX_PEAKEQ> state = bands.get(index);
        state.params.fGain = CommonUtils.lerpInt(value, -12, 12);
        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, state.params);
        }
    }
}
