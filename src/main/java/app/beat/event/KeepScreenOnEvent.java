package app.beat.event;

/**
 * Posted when the keep-screen-on setting changes; enabled is the new value.
 */
public final class KeepScreenOnEvent {
    public boolean enabled;
}
