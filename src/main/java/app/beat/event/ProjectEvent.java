package app.beat.event;

/**
 * Posted when the beat projects or their order change; the project list reloads on any of its
 * kinds.
 */
public class ProjectEvent {
}
