/*
 * Immutable holder for two float values fixed at construction.
 */
package app.beat.event;

public final class FloatPair {
    public final float first;
    public final float second;

    public FloatPair(float first, float second) {
        this.first = first;
        this.second = second;
    }
}
