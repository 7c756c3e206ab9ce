/*
 * Executor task that seeks the controller's player, passing seeking as the segment flag, which
 * makes seekTo resume playback after a successful seek.
 */
package audio.player;

import player2.PriorityRunnable;

public final class SeekTask extends PriorityRunnable {
    public final PlayerController controller;
    public final int position;
    public final boolean seeking;

    public SeekTask(PlayerController controller, int position, boolean seeking) {
        super(16, null);
        this.controller = controller;
        this.position = position;
        this.seeking = seeking;
    }

    @Override
    public void afterRun() {
        controller.player.seekTo(position, seeking);
    }
}
