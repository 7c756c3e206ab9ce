/*
 * Serves two unrelated roles chosen by constructor. The per-channel constructor (mode 0) fills two
 * SparseArrays of audio effects keyed by slot; the no-argument one (mode 1) holds sets of
 * image-loading Request objects. The two fields are typed loosely so both shapes fit, and each
 * method casts to the shape it expects, so getEffect and setEffectValue work only on mode 0 and
 * removeRequest only on mode 1; the wrong mode throws ClassCastException.
 */
package app.audio;

import android.util.SparseArray;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import app.audio.effects.AutoWahEffect;
import app.audio.effects.BiquadFilterEffect;
import app.audio.effects.ChorusEffect;
import app.audio.effects.DampEffect;
import app.audio.effects.Effect;
import app.audio.effects.EchoEffect;
import app.audio.effects.ParametricEqEffect;
import app.audio.effects.PhaserEffect;
import app.audio.effects.ReverbEffect;
import app.audio.effects.RotateEffect;
import app.audio.effects.VisualizerEffect;
import app.effects.FlangerEffect;
import app.effects.GainEffect;
import com.bumptech.glide.request.Request;
import player2.PlayerExecutor;

public final class EffectChain {

    public final Cloneable effectsBySlot;

    /**
     * Mode 0: every effect by key. Mode 1: a set backed by a WeakHashMap, so entries can vanish
     * once nothing else holds them.
     */
    public final Object effects;

    public boolean paused;

    public final int mode;

    public EffectChain(int channelId, boolean visualizerOnly, PlayerExecutor playerExecutor) {
        this.mode = 0;
        this.effects = new SparseArray();
        this.effectsBySlot = new SparseArray();
        // A visualizer-only chain holds just the visualizer at key 103 and leaves the slot array
        // empty.
        if (visualizerOnly) {
            ((SparseArray) effects).put(103, new VisualizerEffect(channelId));
        } else {
            // The eight switchable effects share the caller's task queue and are stored as the
            // same instances in both arrays, so toggling through effectsBySlot changes what
            // effects holds.
            AutoWahEffect autoWahEffect = new AutoWahEffect(playerExecutor);
            EchoEffect echoEffect = new EchoEffect(playerExecutor);
            DampEffect dampEffect = new DampEffect(playerExecutor);
            FlangerEffect flangerEffect = new FlangerEffect(
                    playerExecutor
            );
            ChorusEffect chorusEffect = new ChorusEffect(playerExecutor);
            PhaserEffect phaserEffect = new PhaserEffect(playerExecutor);
            RotateEffect rotateEffect = new RotateEffect(
                    playerExecutor
            );
            ReverbEffect reverbEffect = new ReverbEffect(playerExecutor);
            ((SparseArray) effectsBySlot).put(0, autoWahEffect);
            ((SparseArray) effectsBySlot).put(1, echoEffect);
            ((SparseArray) effectsBySlot).put(2, dampEffect);
            ((SparseArray) effectsBySlot).put(3, flangerEffect);
            ((SparseArray) effectsBySlot).put(4, chorusEffect);
            ((SparseArray) effectsBySlot).put(5, phaserEffect);
            ((SparseArray) effectsBySlot).put(6, rotateEffect);
            ((SparseArray) effectsBySlot).put(7, reverbEffect);
            ((SparseArray) effects).put(0, autoWahEffect);
            ((SparseArray) effects).put(1, echoEffect);
            ((SparseArray) effects).put(2, dampEffect);
            ((SparseArray) effects).put(3, flangerEffect);
            ((SparseArray) effects).put(4, chorusEffect);
            ((SparseArray) effects).put(5, phaserEffect);
            ((SparseArray) effects).put(6, rotateEffect);
            ((SparseArray) effects).put(7, reverbEffect);

            // The filter, EQ, gain and visualizer at 100 to 103 live only in effects, so slot
            // toggling never reaches them; filter and EQ are switched on from the start.
            BiquadFilterEffect biquadFilterEffect = new BiquadFilterEffect(
                    playerExecutor
            );
            ParametricEqEffect parametricEqEffect = new ParametricEqEffect(
                    playerExecutor
            );
            GainEffect gainEffect = new GainEffect(playerExecutor, 1);
            VisualizerEffect visualizerEffect = new VisualizerEffect(channelId);
            biquadFilterEffect.setEnabled(true);
            parametricEqEffect.setEnabled(true);
            ((SparseArray) effects).put(
                    100, biquadFilterEffect
            );
            ((SparseArray) effects).put(
                    101, parametricEqEffect
            );
            ((SparseArray) effects).put(
                    102, gainEffect
            );
            ((SparseArray) effects).put(
                    103, visualizerEffect
            );
        }
    }

    public EffectChain() {
        this.mode = 1;
        this.effects= Collections.newSetFromMap(new WeakHashMap());
        this.effectsBySlot= new HashSet();
    }

    public boolean removeRequest(Request audioRequest) {
        // A null request counts as removed and nothing is cleared.
        if (audioRequest == null) {
            return true;
        }
        boolean remove = ((Set) this.effects).remove(audioRequest);
        // The weak-set removal already ran above, so both sets are always purged; clear is called
        // once if either held the request.
        boolean result = ((HashSet) this.effectsBySlot).remove(audioRequest) || remove;
        if (result) {
            audioRequest.clear();
        }
        return result;
    }

    public Effect getEffect(int i) {
        // Throws IllegalArgumentException for a missing key, e.g. 0 on a visualizer-only chain or
        // any key outside 0 to 7 and 100 to 103.
        Effect effect = (Effect) ((SparseArray) this.effects).get(i);
        if (effect != null) {
            return effect;
        }
        throw new IllegalArgumentException(
                androidx.appcompat.widget.q_2.d(i, "Can't find the bass effect : ")
        );
    }

    public void setEffectValue(float value, int effectIndex, int valueIndex) {
        // Changes one entry of the current values and writes the array back; a valueIndex past the
        // array's end throws ArrayIndexOutOfBoundsException.
        float[] values = getEffect(effectIndex).getValues();
        values[valueIndex] = value;
        getEffect(effectIndex).setValues(values);
    }

    @Override
    public String toString() {
        switch (mode) {
            case 1: {
                StringBuilder sb = new StringBuilder();
                sb.append(super.toString());
                sb.append("{numRequests=");
                sb.append(((Set) effects).size());
                sb.append(", isPaused=");
                sb.append(paused);
                sb.append('}');
                return sb.toString();
            }
            default:
                return super.toString();
        }
    }
}
