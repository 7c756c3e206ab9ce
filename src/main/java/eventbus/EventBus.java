/*
 * Delivers events on the main thread. post() from any other thread re-posts through the main
 * Handler, then fans the event out to subscribers of its class and of every superclass. Each event
 * class's flattened superclass set is computed once and kept in typeCache. Deliveries are queued
 * and drained only by a post that is not already dispatching on this thread, so events posted from
 * a subscriber run after the current queue rather than recursively. When nothing subscribes, a
 * NoSubscriberEvent wrapping the event is posted.
 */
package eventbus;

import android.os.Handler;
import android.os.Looper;

import bus.BaseBus;
import bus.NoSubscriberEvent;
import bus.Subscriber;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class EventBus extends BaseBus {

    public static EventBus instance;
    public final Handler mainHandler;

    public EventBus() {
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public static EventBus getInstance() {
        // The bus is created lazily on the first call, and later calls return the same bus.
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public void post(Object event) {
        // 非主线程时切换到主线程再分发
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new PostRunnable(event));
            return;
        }

        threadEnforcer.enforce(this);

        Class<?> enventClazz = event.getClass();
        ConcurrentHashMap<Class<?>, Set<Class<?>>> cache = typeCache;
        Set<Class<?>> types = cache.get(enventClazz);
        // This is a breadth-first walk up getSuperclass only. Interfaces are not added, so a
        // String event yields {String, Object}.
        if (types == null) {
            LinkedList<Class<?>> queue = new LinkedList<>();
            HashSet<Class<?>> flatTypes = new HashSet<>();
            queue.add(enventClazz);
            while (!queue.isEmpty()) {
                Class<?> type = queue.remove(0);
                flatTypes.add(type);
                Class<?> superType = type.getSuperclass();
                if (superType != null) {
                    queue.add(superType);
                }
            }
            // putIfAbsent keeps whichever set was stored first, so every post of a class reuses
            // one cached set.
            types = cache.putIfAbsent(enventClazz, flatTypes);
            if (types == null) {
                types = flatTypes;
            }
        }

        boolean subscribed = false;

        for (Iterator<Class<?>> iterator = types.iterator(); iterator.hasNext(); ) {
            Class<?> type = iterator.next();
            Set<Subscriber> subscriberSet = subscribersByType.get(type);
            if (null != subscriberSet && !subscriberSet.isEmpty()) {
                subscribed = true;
                for (Iterator<Subscriber> subscriberIterator = subscriberSet.iterator(); subscriberIterator.hasNext(); ) {
                    Subscriber subscriber = subscriberIterator.next();
                    BaseBus.PendingEvent pendingPost = new BaseBus.PendingEvent(event, subscriber);
                    pendingEvents.get().offer(pendingPost);
                }
            }
        }

        // The type check stops a loop: a NoSubscriberEvent that has no subscriber is not wrapped
        // again.
        if (!subscribed && !(event instanceof NoSubscriberEvent)) {
            post(new NoSubscriberEvent(this, event));
        }

        ThreadLocal<Boolean> postingState = dispatching;
        // A post made from inside a dispatch only enqueues its deliveries, and the outer drain
        // loop below delivers them.
        if (postingState.get()) {
            return;
        }

        postingState.set(true);
        try {
            ConcurrentLinkedQueue<BaseBus.PendingEvent> queue = pendingEvents
                    .get();
            while (true) {
                BaseBus.PendingEvent pendingPosting = queue.poll();
                if (null == pendingPosting) {
                    break;
                } else {
                    Subscriber subscriber = pendingPosting.subscriber;
                    // A subscriber that became invalid after its delivery was queued is skipped.
                    if (subscriber.valid) {
                        BaseBus.dispatch(pendingPosting.event, subscriber);
                    }
                }
            }
        } finally {
            // The flag is reset in finally, so an exception thrown by a subscriber does not leave
            // later posts on this thread only enqueuing.
            postingState.set(false);
        }
    }
}
