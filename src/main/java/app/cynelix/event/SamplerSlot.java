/*
 * Wraps one int index, fixed when the slot is constructed.
 */
package app.cynelix.event;

public final class SamplerSlot {
    public final int index;

    public SamplerSlot(int index) {
        this.index = index;
    }
}
