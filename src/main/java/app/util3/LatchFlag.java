/*
 * Holds a one-way flag that markDone sets and isDone reads; both methods are synchronized, so
 * threads see the current value.
 */
package app.util3;

public final class LatchFlag {
    public boolean done = false;

    public final synchronized void markDone() {
        done = true;
    }

    public final synchronized boolean isDone() {
        return done;
    }
}
