/*
 * Process-wide singleton that hands each dispatched event to every entry of listeners on the main
 * thread. A call from another thread is reposted through MainThreadHandler and re-enters dispatch
 * there.
 */
package app.cynelix.model;

import java.util.ArrayList;

import app.util3.MainThreadHandler;
import app.thread.ThreadPool;

public final class EventBus {

    public final ArrayList listeners;
    public static volatile EventBus instance;

    public EventBus() {
        this.listeners = new ArrayList();
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null)
                    instance = new EventBus();
            }
        }
        return instance;
    }
    public interface Listener {
        void onEvent(Object event);
    }

    /**
     * Listeners are called in list order, on the list itself rather than a copy.
     */
    public final void dispatch(Object event) {
        if (ThreadPool.isMainThread()) {
            for (Listener listener : (ArrayList<Listener>)listeners) {
                listener.onEvent(event);
            }
        } else {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    EventBus.this.dispatch(event);
                }
            });
        }
    }
}
