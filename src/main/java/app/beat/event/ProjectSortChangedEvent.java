package app.beat.event;

/**
 * Posted after the project sort order is changed.
 */
public final class ProjectSortChangedEvent extends ProjectEvent {
}
