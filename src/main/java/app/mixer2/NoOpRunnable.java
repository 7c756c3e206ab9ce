/*
 * Runnable that does nothing, for callers that must pass a follow-up task.
 */
package app.mixer2;

public final class NoOpRunnable implements Runnable {
    @Override
    public final void run() {
    }
}
