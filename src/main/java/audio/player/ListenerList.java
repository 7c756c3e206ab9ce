/*
 * Holds an ordered, duplicate-free set of listeners and runs an action on each of them on the main
 * thread. A call made from any other thread reposts the whole dispatch through MainThreadHandler.
 */
package audio.player;

import java.util.ArrayList;

import app.util3.MainThreadHandler;
import app.thread.ThreadPool;

public final class ListenerList<T> {
    public interface ItemAction<T> {
        void accept(T item);
    }

    public final ArrayList<T> listeners = new ArrayList<>();

    public void addListener(T listener) {
        // Duplicates are detected with equals and ignored.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(T listener) {
        listeners.remove(listener);
    }

    public void dispatch(ItemAction<T> action) {
        if (ThreadPool.isMainThread()) {
            for (T listener : listeners) action.accept(listener);
        } else {
            // The listeners visited are those in the list when the reposted dispatch runs, not
            // when it was posted.
            MainThreadHandler.getInstance().post(() -> dispatch(action));
        }
    }
}
