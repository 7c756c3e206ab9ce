package bus;

import java.lang.reflect.InvocationTargetException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The state an event bus posts with: the subscribers by event type, the flattened type cache, and
 * per thread the queue of events waiting to be dispatched and whether it is dispatching now.
 */
public abstract class BaseBus {
    public final ThreadEnforcer threadEnforcer = ThreadEnforcer.ANY;
    public final ConcurrentHashMap<Class<?>, Set<Class<?>>> typeCache = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<Class<?>, Set<Subscriber>> subscribersByType = new ConcurrentHashMap<>();
    public final ThreadLocal<ConcurrentLinkedQueue<PendingEvent>> pendingEvents =
            new ThreadLocal<ConcurrentLinkedQueue<PendingEvent>>() {
                @Override
                protected ConcurrentLinkedQueue<PendingEvent> initialValue() {
                    return new ConcurrentLinkedQueue<>();
                }
            };
    public final ThreadLocal<Boolean> dispatching = new ThreadLocal<Boolean>() {
        @Override
        protected Boolean initialValue() {
            return false;
        }
    };

    /** Hands the event to the subscriber; a subscriber that throws fails the post. */
    public static void dispatch(Object event, Subscriber subscriber) {
        try {
            subscriber.handle(event);
        } catch (InvocationTargetException e) {
            throw new RuntimeException("Could not dispatch event: " + event.getClass(), e.getCause());
        }
    }

    /** Checks the thread a bus is used on. */
    public interface ThreadEnforcer {
        ThreadEnforcer ANY = bus -> {
        };

        void enforce(BaseBus bus);
    }

    public static final class PendingEvent {
        public final Object event;
        public final Subscriber subscriber;

        public PendingEvent(Object event, Subscriber subscriber) {
            this.event = event;
            this.subscriber = subscriber;
        }
    }
}
