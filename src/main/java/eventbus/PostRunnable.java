/*
 * Carries one event to the main thread, then re-posts it through EventBus.getInstance(), which
 * dispatches at once there.
 */
package eventbus;

public final class PostRunnable implements Runnable {
    public final Object event;

    public PostRunnable(Object event) {
        this.event = event;
    }

    @Override
    public void run() {
        EventBus.getInstance().post(event);
    }
}
