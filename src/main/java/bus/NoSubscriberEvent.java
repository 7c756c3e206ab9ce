package bus;

/**
 * Posted in place of an event that no subscriber took.
 */
public final class NoSubscriberEvent {
    public final Object source;
    public final Object event;

    public NoSubscriberEvent(Object source, Object event) {
        this.source = source;
        this.event = event;
    }
}
