package app.beat.event;

/**
 * Posted by ZenmeViaEngine after a project has been applied to the engine.
 */
public final class ProjectAppliedEvent {
}
