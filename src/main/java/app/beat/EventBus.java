/*
 * Singleton event dispatcher that hands each posted object to every listener in the shared
 * listeners list, in list order, always on the main thread.
 */
package app.beat;

import app.util3.MainThreadHandler;
import app.thread.ThreadPool;

import java.util.ArrayList;

public final class EventBus {
    public static volatile EventBus instance;
    public final ArrayList listeners = new ArrayList();

    public interface Listener {
        void onEvent(Object event);
    }

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) instance = new EventBus();
            }
        }
        return instance;
    }

    public final void post(final Object event) {
        // Listeners are always notified on the main thread
        if (!ThreadPool.isMainThread()) {
            // Off the main thread the call re-posts itself. The second call then passes the thread
            // check and delivers, so delivery is asynchronous from background threads but
            // immediate from the main thread.
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    EventBus.this.post(event);
                }
            });
            return;
        }
        for (Listener listener : (ArrayList<Listener>) this.listeners) {
            listener.onEvent(event);
        }
    }
}
