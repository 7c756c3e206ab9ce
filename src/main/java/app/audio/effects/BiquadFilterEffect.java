/*
 * Attaches a BASS_FX biquad filter that a single control value sweeps from a notch filter in its
 * lower half to a band-pass filter in its upper half. The filter centre is a fraction of the
 * stream's sample rate. That rate is read once into centerFrequency and read again only after
 * setHandle switches to another channel. setActive adds or removes the FX and copies BASS's
 * defaults into the struct on attach; applyValue rebuilds the struct and sends it while an FX
 * handle is held.
 */
package app.audio.effects;

import androidx.appcompat.widget.j_2;

import com.un4seen.bass.BASS;
import com.un4seen.bass.BASS_FX;
import com.un4seen.bass.helper.BassError;

import app.util.CommonUtils;

import java.util.concurrent.Executor;

public final class BiquadFilterEffect extends ChannelEffect implements ExclusiveChannelEffect {

    public final EffectState<BASS_FX.BASS_BFX_BQF> filter;
    public final BASS.FloatValue centerFrequency;

    public BiquadFilterEffect(Executor executor) {
        super(executor, 1);

        BASS_FX.BASS_BFX_BQF bqf = new BASS_FX.BASS_BFX_BQF();
        bqf.lChannel = BASS_FX.BASS_BFX_CHANALL;

        filter = new EffectState<>(bqf);
        centerFrequency = new BASS.FloatValue();
        // -1 marks the sample rate as not yet read, so applyValue reads it on its next call.
        centerFrequency.value = -1f;
    }

    @Override
    public final void setHandle(int channelHandle) {
        if (handle != channelHandle) {
            // A different channel may have another sample rate, so the cached value is dropped
            // before the base class takes the new handle.
            centerFrequency.value = -1f;
        }
        super.setHandle(channelHandle);
    }

    @Override
    public final void setActive(boolean active) {
        EffectState<BASS_FX.BASS_BFX_BQF> state = filter;
        if (active) {
            if (!BassError.isHandleValid(state.handle)) {
                state.handle = BASS.BASS_ChannelSetFX(handle, BASS_FX.BASS_FX_BFX_BQF, 0);
                if (BassError.isHandleValid(state.handle)) {
                    // Retrieve default parameters.
                    BASS.BASS_FXGetParameters(state.handle, state.params);
                }
            }
        } else {
            if (BassError.isHandleValid(state.handle)) {
                BASS.BASS_ChannelRemoveFX(handle, state.handle);
                state.handle = 0;
            }
        }
    }

    @Override
    public final boolean isDefaultState() {
        // values[0] and 0.5 are passed to j_2.e; 0.5 is also the point where applyValue switches
        // from notch to band-pass.
        return j_2.e(values[0], 0.5f);
    }

    @Override
    public final void applyValue(float value, int index) {
        EffectState<BASS_FX.BASS_BFX_BQF> state = filter;
        state.params.fGain = 15f;

        // The channel's sample rate is cached and re-read after the handle changes.
        BASS.FloatValue center = centerFrequency;
        if (center.value < 0f) {
            BASS.BASS_ChannelGetAttribute(handle, BASS_FX.BASS_ATTRIB_TEMPO_FREQ, center);
        }
        // A failed read or a non-positive rate falls back to 44100, so the centre below is never
        // zero. At 44100 the notch sits at 8820 Hz and the band-pass at 4410 Hz.
        if (center.value <= 0f) {
            center.value = 44100;
        }

        if (value < 0.5f) {
            state.params.lFilter = BASS_FX.BASS_BFX_BQF_NOTCH;

            float t = CommonUtils.inverseLerp(0f, 0.5f, value);
            state.params.fCenter = center.value * 0.2f;
            state.params.fBandwidth = CommonUtils.lerp(10f, 0.2f, t);
        } else {
            state.params.lFilter = BASS_FX.BASS_BFX_BQF_BANDPASS;

            float t = CommonUtils.inverseLerp(0.5f, 1f, value);
            state.params.fCenter = center.value * 0.1f;
            state.params.fBandwidth = CommonUtils.lerp(4f, 0.2f, t);
        }

        if (BassError.isHandleValid(state.handle)) {
            BASS.BASS_FXSetParameters(state.handle, state.params);
        }
    }
}
