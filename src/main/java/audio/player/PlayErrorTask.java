/*
 * Executor task that shows the play-error toast when the player is in error state 7, and otherwise
 * asks the player to play.
 */
package audio.player;

import android.app.Application;

import app.util3.ActivityTracker;
import app.util3.ToastUtils;
import dj.music.mix.audio.effect.mixer.R;
import player2.PriorityRunnable;

public final class PlayErrorTask extends PriorityRunnable {
    public final PlayerController controller;

    public PlayErrorTask(PlayerController controller) {
        super(32, null);
        this.controller = controller;
    }

    @Override
    public void afterRun() {
        if (controller.player.state == 7) {
            Application app = ActivityTracker.getInstance().application;
            // Without a tracked application the toast is skipped silently.
            if (app != null) {
                ToastUtils.showToastRes(app, R.string.play_error);
            }
        } else {
            controller.player.play();
        }
    }
}
