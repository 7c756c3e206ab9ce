/*
 * Deferred notification built by EffectManager.notifyChanged. When run, it dispatches an
 * EffectListenerAdapter carrying its int, the getEffectFlags bitmask, to every listener.
 */
package app.effect;

public final class EffectNotifyTask implements Runnable {
    public final int effectId;
    public final EffectManager manager;

    public EffectNotifyTask(EffectManager effectManager, int effectId) {
        this.manager = effectManager;
        this.effectId = effectId;
    }

    @Override
    public final void run() {
        EffectManager effectManager = this.manager;
        int effectId = this.effectId;
        effectManager.listeners.dispatch(new EffectListenerAdapter(effectManager, effectId));
    }
}
