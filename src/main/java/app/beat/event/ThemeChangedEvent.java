package app.beat.event;

/**
 * Posted after a custom theme is saved.
 */
public final class ThemeChangedEvent extends ThemeEvent {
}
