package app.beat.event;

/**
 * Posted when the saved themes change; the theme list reloads on any of its kinds.
 */
public class ThemeEvent {
}
