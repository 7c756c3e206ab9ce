package event;

/**
 * Partial-update payload for a list row: the playing audio's duration and position.
 */
public final class ProgressEvent {
    public final int duration;
    public final int position;

    public ProgressEvent(int duration, int position) {
        this.duration = duration;
        this.position = position;
    }
}
