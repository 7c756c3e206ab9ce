package app.beat.event;

/**
 * Posted when a project's data is updated.
 */
public final class ProjectUpdateEvent {
}
