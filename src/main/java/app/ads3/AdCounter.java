/*
 * Holds one mutable count, which AdManager keeps as classifyCounter and overwrites in
 * restoreAdCounter.
 */
package app.ads3;

public final class AdCounter {
    public int count;

    public AdCounter() {
        count = 0;
    }
}
