/*
 * Turns media change notifications into background library scans. requestScan posts message 1 to a
 * main-looper handler with a delay that keeps scans six seconds apart. When the message arrives,
 * handleMessage hands the handler itself to a single-thread executor, whose run calls doScan, and
 * doScan builds a MediaScanner with no exclude list. doScan is public and can also be called
 * directly with force set. The scan is skipped, giving an all-zero result, when no Application is
 * tracked or enabled is false.
 */
package app.media2;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util3.ActivityTracker;

import app.thread.ThreadPool;
import app.threads.NamedThreadFactory;

public final class ScanScheduler {

    public static ScanScheduler instance;
    public final MediaObserver observer;
    // whether observer is registered with the content resolver (AudioStateListener keeps it)
    public boolean registered;
    public final ScanHandler scanner;
    public boolean scanning = false;
    /**
     * When false, doScan returns an all-zero result without scanning.
     */
    public boolean enabled = true;

    public final class ScanHandler extends Handler implements Runnable {

        /**
         * Elapsed-realtime stamp used for the spacing; requestScan sets it to the scheduled run
         * time and doScan(true) sets it to now.
         */
        public long lastScanTime;

        @Override
        public final void run() {
            doScan(false);
        }

        public ScanHandler() {
            super(Looper.getMainLooper());
        }

        public final ScanResult doScan(boolean force) {
            // Cancels any queued scan message before this scan runs.
            removeMessages(1);

            if (force) {
                // A forced scan stamps the current time, so requestScan calls in the next 6
                // seconds are pushed back to a full interval after it.
                lastScanTime = SystemClock.elapsedRealtime();
            }

            ScanResult scanResult = new ScanResult();
            Application app = ActivityTracker.getInstance().application;
            if (app != null && enabled) {
                scanResult = new MediaScanner(null).scan(app);
            }
            return scanResult;
        }

        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Lazily creates the shared executor with double-checked locking; it has one
                // thread, so queued scans run one at a time.
                if (ThreadPool.singleExecutor == null) {
                    synchronized (ThreadPool.class) {
                        if (ThreadPool.singleExecutor == null) {
                            ThreadPool.singleExecutor = new ThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, new LinkedBlockingQueue(),
                                    new NamedThreadFactory("l-single"));
                        }
                    }
                }
                // Runs this handler's run() on that thread, keeping the MediaStore and database
                // work off the main looper.
                ThreadPool.singleExecutor.execute(this);
            }
        }
    }

    public static ScanScheduler getInstance() {
        if (instance == null) {
            synchronized (ScanScheduler.class) {
                if (instance == null) {
                    instance = new ScanScheduler();
                }
            }
        }
        return instance;
    }

    public ScanScheduler() {
        observer = new MediaObserver(null);
        scanner = new ScanHandler();
    }

    // Coalesces change notifications: at most one scan every 6 seconds
    public final void requestScan() {
        ScanHandler scanHandler = scanner;
        if (!scanHandler.hasMessages(1)) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // Example: a request 2500 ms after the last stamp waits 3500 ms, and one after more
            // than 6000 ms waits 0. The stamp is set to the time the scan is scheduled to run.
            long remaining = 6000 - (elapsedRealtime - scanHandler.lastScanTime);
            long delay = remaining < 0 ? 0 : remaining;
            scanHandler.lastScanTime = elapsedRealtime + delay;
            scanHandler.sendEmptyMessageDelayed(1, delay);
        }
    }
}
