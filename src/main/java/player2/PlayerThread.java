/*
 * HandlerThread whose name and priority come from its creator; run reads the debug flag and then
 * enters the standard looper loop.
 */
package player2;

import android.os.HandlerThread;

import app.util3.LogUtils;

/**
 * Player的子线程
 */
public final class PlayerThread extends HandlerThread {
    @Override
    public final void run() {
        boolean debug = LogUtils.DEBUG;
        super.run();
    }

    public PlayerThread(String name, int priority) {
        super(name, priority);
    }
}
