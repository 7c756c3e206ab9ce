/*
 * Immutable holder pairing a boolean flag with an integer index.
 */
package app.beat.event;

public final class FlagIndexPair {
    public final boolean enabled;
    public final int index;

    public FlagIndexPair(boolean enabled, int index) {
        this.enabled = enabled;
        this.index = index;
    }
}
