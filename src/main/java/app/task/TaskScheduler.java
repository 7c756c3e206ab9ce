/*
 * Delays main-thread work by tag: pending maps each tag to a wrapper posted on a main-looper
 * Handler, and only the wrapper still mapped to its tag runs its task.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

/**
 * Runs tasks on the main thread after a delay, one pending task per tag: posting under a tag
 * replaces the task still waiting under it, and cancel drops it.
 */
public final class TaskScheduler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final HashMap<String, Runnable> pending = new HashMap<>();

    private TaskScheduler() {
    }

    public static void postDelayed(String tag, Runnable task, long delayMillis) {
        Runnable wrapper = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    // A wrapper that was replaced or cancelled after the handler had already taken
                    // it finds another entry, or none, and does nothing.
                    if (pending.get(tag) != this) {
                        return;
                    }
                    pending.remove(tag);
                }
                // Runs outside the lock and after removal, so the task may post under its own tag
                // without losing the new entry.
                task.run();
            }
        };
        synchronized (pending) {
            Runnable old = pending.put(tag, wrapper);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
        // Negative delays are clamped to 0.
        handler.postDelayed(wrapper, Math.max(0L, delayMillis));
    }

    public static void post(String tag, Runnable task, long delayMillis) {
        postDelayed(tag, task, delayMillis);
    }

    public static void schedule(String tag, Runnable task, long delayMillis) {
        postDelayed(tag, task, delayMillis);
    }

    public static void cancel(String tag) {
        synchronized (pending) {
            Runnable old = pending.remove(tag);
            if (old != null) {
                handler.removeCallbacks(old);
            }
        }
    }
}
