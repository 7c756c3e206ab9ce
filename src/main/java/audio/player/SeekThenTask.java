/*
 * Executor task that seeks without the segment flag and then runs afterTask in every case, even
 * when the seek was ignored; afterTask must not be null.
 */
package audio.player;

import player2.PriorityRunnable;

public final class SeekThenTask extends PriorityRunnable {
    public final PlayerController controller;
    public final int position;
    public final Runnable afterTask;

    public SeekThenTask(PlayerController controller, int position, Runnable afterTask) {
        super(16, null);
        this.controller = controller;
        this.position = position;
        this.afterTask = afterTask;
    }

    @Override
    public void afterRun() {
        controller.player.seekTo(position, false);
        afterTask.run();
    }
}
