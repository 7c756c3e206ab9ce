package event;

/**
 * Tells the listeners how many audios are selected for the next step.
 */
public final class ConvertCountEvent {
    public final int count;

    public ConvertCountEvent(int count) {
        this.count = count;
    }
}
