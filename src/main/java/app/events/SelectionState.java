/*
 * Mutable event payload with a single selected/unselected flag.
 */
package app.events;

public final class SelectionState {
    public boolean selected;
}
