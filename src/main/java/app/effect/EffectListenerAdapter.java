/*
 * Action handed to ListenerList.dispatch that casts each listener to EffectListener and calls
 * onEffectUpdated with the manager and the stored int, which from notifyChanged is the
 * getEffectFlags bitmask.
 */
package app.effect;

import audio.player.ListenerList;

public final class EffectListenerAdapter implements ListenerList.ItemAction {
    public final EffectManager manager;
    public final int effectId;

    public EffectListenerAdapter(EffectManager effectManager, int effectId) {
        this.manager = effectManager;
        this.effectId = effectId;
    }

    @Override
    public final void accept(Object effect) {
        EffectManager effectManager = this.manager;
        ((EffectManager.EffectListener) effect).onEffectUpdated(effectManager, this.effectId);
    }
}
