/*
 * Pairs a parameter object with a handle, which stays zero until assigned.
 */
package app.audio.effects;

public final class EffectState<T> {
    public T params;
    public int handle = 0;

    public EffectState() {}

    public EffectState(T value) {
        params = value;
    }
}
