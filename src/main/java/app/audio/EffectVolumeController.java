/*
 * Switches effects on and off and sets their values across every EffectChain it was given,
 * treating the same slot in each chain as one control. An effect in a chain is on only when both
 * the chain's flag and that slot's stored flag are true, whichever call came last.
 */
package app.audio;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

import app.audio.effects.Effect;

public final class EffectVolumeController {

    public static final StereoPoint DEFAULT_POINT = new StereoPoint(0.5f, 0.5f);

    public final EffectChain[] chains;

    public final SparseArray<StereoPoint> points;

    public int index;

    public final SparseBooleanArray enabledFlags;

    public EffectVolumeController(EffectChain[] effects) {

        this.chains = effects;

        this.enabledFlags = new SparseBooleanArray();

        this.points = new SparseArray();

        this.index = 0;
    }

    public final void setChainEnabled(int index, boolean enabled) {
        EffectChain effectChain;
        // A negative or too-large index finds no chain and does nothing.
        if (index >= 0) {
            EffectChain[] effectChains = chains;
            effectChain = index < effectChains.length ? effectChains[index] : null;
        } else {
            effectChain = null;
        }
        if (effectChain != null) {
            effectChain.paused = enabled;
            SparseArray<Effect> effects = ((SparseArray<Effect>) effectChain.effectsBySlot);
            for (int i = 0; i < effects.size(); i++) {
                // A slot never passed to setEnabled reads false: with slot 1 set true and no other
                // slot set, enabling the chain turns on only echo.
                int keyAt = effects.keyAt(i);
                ((Effect) effects.valueAt(i)).setEnabled(enabled && this.enabledFlags.get(keyAt));
            }
        }
    }

    public final void setEnabled(int effectIndex, boolean enabled) {
        this.enabledFlags.put(effectIndex, enabled);
        for (EffectChain audioEffectStream : this.chains) {
            // Every chain must hold the slot, or getEffect throws before the later chains are
            // updated.
            audioEffectStream.getEffect(effectIndex).setEnabled(audioEffectStream.paused && enabled);
        }
    }

    public final void setPoint(int channelIndex, float[] values) {

        SparseArray<StereoPoint> points = this.points;
        StereoPoint point = points.get(channelIndex);

        // values needs at least two entries; the first pair for an index creates a StereoPoint,
        // later ones overwrite it.
        if (point == null) {
            points.put(channelIndex, new StereoPoint(values[0], values[1]));
        } else {
            point.left = values[0];
            point.right = values[1];
        }

        for (EffectChain chain : this.chains) {
            chain.getEffect(channelIndex).setValues(values);
        }
    }

    public static final class StereoPoint {

        public float left;

        public float right;

        public StereoPoint(float left, float right) {
            this.left = left;
            this.right = right;
        }
    }
}
