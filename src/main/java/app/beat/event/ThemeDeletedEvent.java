package app.beat.event;

/**
 * Posted after a custom theme is deleted.
 */
public final class ThemeDeletedEvent extends ThemeEvent {
}
