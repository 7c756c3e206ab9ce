/*
 * Reads the listener's position on one background HandlerThread shared by all timers, and sends it
 * to the main thread as a message. What 1 comes from a one-shot postPosition and is always
 * delivered. What 2 comes from the periodic tick and is delivered only while running is set.
 */
package audio.player;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public final class ProgressTimer implements Handler.Callback {

    /**
     * Created lazily by double-checked locking, so at most one timer thread starts.
     */
    public static Handler timerHandler;
    public static final Object lock = new Object();

    public static Handler getTimerHandler() {
        if (timerHandler == null) {
            synchronized (lock) {
                if (timerHandler == null) {
                    HandlerThread thread = new HandlerThread("AudioPlayerTimer");
                    thread.start();
                    timerHandler = new Handler(thread.getLooper());
                }
            }
        }
        return timerHandler;
    }

    public final TimerListener listener;
    public final Handler handler;
    public long intervalMs;
    public boolean running;

    public ProgressTimer(TimerListener listener) {
        this(1000L, listener);
    }

    public ProgressTimer(long intervalMs, TimerListener listener) {
        this.intervalMs = intervalMs;
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper(), this);
    }

    public final Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            int position = listener.getPosition();
            handler.obtainMessage(1, position, 0).sendToTarget();
        }
    };

    public void postPosition() {
        getTimerHandler().post(positionTask);
    }

    public final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // Reschedules itself before reading the position; an interval of 0 or less falls
                // back to 1000 ms.
                getTimerHandler().postDelayed(this, intervalMs <= 0 ? 1000L : intervalMs);
            }
            int position = listener.getPosition();
            handler.obtainMessage(2, position, 0).sendToTarget();
        }
    };

    public void start() {
        running = true;
        // Removing first keeps repeated starts from stacking parallel tick chains.
        getTimerHandler().removeCallbacks(tickTask);
        getTimerHandler().postDelayed(tickTask, Math.max(0L, 0L));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Tick results that arrive after running was cleared are discarded.
        if (msg.what == 1 || running) {
            int position = msg.arg1;
            listener.onPosition(position);
        }
        return true;
    }

    public interface TimerListener {
        int getPosition();

        void onPosition(int position);
    }
}
