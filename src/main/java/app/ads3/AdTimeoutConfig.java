/*
 * Pairs an empty Lock object with a timeout that starts at 30000 ms.
 */
package app.ads3;

public final class AdTimeoutConfig {
    public final Lock lock;
    public long timeoutMillis;

    public AdTimeoutConfig() {
        lock = new Lock();
        timeoutMillis = 30000;
    }

    public static final class Lock {
    }
}
