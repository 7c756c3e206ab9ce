/*
 * Lazily builds four shared executors for general work, downloads, online requests and scheduled
 * jobs; each getter is synchronized on the class, so at most one of each is made. All of them
 * start daemon threads named after their pool, and all but the single-thread scheduled pool let
 * idle threads exit after 30 seconds.
 */
package app.thread;

import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app's shared background executors. executor and singleExecutor are made by their callers
 * (the splash screen, the media scan) under a lock on this class.
 */
public final class ThreadPool {

    public static volatile ThreadPoolExecutor executor;
    public static volatile ThreadPoolExecutor singleExecutor;

    private static ThreadPoolExecutor sExecutor;
    private static ThreadPoolExecutor sDownloadExecutor;
    private static ThreadPoolExecutor sOnlineExecutor;
    private static ScheduledThreadPoolExecutor sScheduledExecutor;

    private ThreadPool() {
    }

    public static boolean isMainThread() {
        // myLooper is null on a thread without a looper, so such threads count as background
        // threads.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /** True on the main thread: work that must stay on it runs in place, else it is posted. */
    public static boolean isAvailable() {
        return isMainThread();
    }

    /** The general background pool. */
    public static synchronized ThreadPoolExecutor getExecutor() {
        if (sExecutor == null) {
            // At least two threads even on a one-core device; with 8 cores the pool has 8.
            int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
            sExecutor = newPool(cores, "l-pool");
        }
        return sExecutor;
    }

    public static ThreadPoolExecutor getInstance() {
        return getExecutor();
    }

    public static synchronized ThreadPoolExecutor getDownloadExecutor() {
        if (sDownloadExecutor == null) {
            sDownloadExecutor = newPool(3, "l-download");
        }
        return sDownloadExecutor;
    }

    public static synchronized ThreadPoolExecutor getOnlineExecutor() {
        if (sOnlineExecutor == null) {
            sOnlineExecutor = newPool(2, "l-online");
        }
        return sOnlineExecutor;
    }

    public static synchronized ThreadPoolExecutor getScheduledExecutor() {
        if (sScheduledExecutor == null) {
            sScheduledExecutor = new ScheduledThreadPoolExecutor(1, factory("l-scheduled"));
        }
        return sScheduledExecutor;
    }

    private static ThreadPoolExecutor newPool(int threads, String name) {
        // Core and maximum size are equal and the queue is unbounded, so extra tasks wait in the
        // queue instead of starting threads or being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), factory(name));
        // Lets idle core threads end after the 30 s keep-alive, so an unused pool holds no
        // threads.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    private static ThreadFactory factory(final String name) {
        // One counter per factory, so each pool numbers its threads from 1: "l-download-1",
        // "l-download-2".
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM from exiting.
                thread.setDaemon(true);
                return thread;
            }
        };
    }
}
