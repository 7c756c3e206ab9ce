/*
 * Executor task that frees the player's stream, reports idle state 0, and then runs the optional
 * callback on the executor.
 */
package audio.player;

import player2.PriorityRunnable;

public final class StopTask extends PriorityRunnable {
    public final PlayerController controller;
    public final Runnable callback;

    public StopTask(PlayerController controller, Runnable callback) {
        super(64, null);
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void afterRun() {
        controller.player.reset(0);
        if (callback != null) {
            callback.run();
        }
    }
}
