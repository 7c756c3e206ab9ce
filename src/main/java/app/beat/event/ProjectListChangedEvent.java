package app.beat.event;

/**
 * Posted after a project is added, renamed or deleted.
 */
public final class ProjectListChangedEvent extends ProjectEvent {
}
