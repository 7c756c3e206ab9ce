package x3;

/**
 * The state that TaskState.TaskListener.onStateChanged hands on. The listener only names it as a
 * parameter type, and no caller reads a member of it.
 */
public final class PlayState {
}
