/*
 * Mutable event payload with a single enabled/disabled flag.
 */
package app.events;

public final class ToggleState {
    public boolean enabled;
}
