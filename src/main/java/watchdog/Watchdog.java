package watchdog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Ends work that has run too long: a message posted with a TimeoutEntry runs the entry's task
 * when its delay passes, unless its id is removed first. counter hands out the message ids.
 */
public final class Watchdog {

    public static volatile Watchdog instance;

    public final AtomicInteger counter = new AtomicInteger();
    private Handler handler;

    /** A timed-out piece of work. */
    public static final class TimeoutEntry {
        public final Runnable task;

        public TimeoutEntry(Runnable task) {
            this.task = task;
        }
    }

    public static Watchdog getInstance() {
        if (instance == null) {
            synchronized (Watchdog.class) {
                if (instance == null) {
                    instance = new Watchdog();
                }
            }
        }
        return instance;
    }

    public synchronized Handler getHandler() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("watchdog");
            thread.start();
            handler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.obj instanceof TimeoutEntry) {
                        ((TimeoutEntry) msg.obj).task.run();
                    }
                }
            };
        }
        return handler;
    }
}
