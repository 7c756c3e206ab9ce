/*
 * Process-wide singleton that owns a MusicPlayer built on its own CyneLixController, plus a queue.
 * stop empties the queue and pauses the player only when it is playing. init acts once per
 * instance: it pauses everything in PlayerManager and refreshes the shared notification controller
 * 500 ms later on the main thread.
 */
package app.cynelix.model;

import java.util.Vector;

import app.cynelix.CyneLixController;
import app.effect.PlayerManager;
import app.notify.NotificationController;
import app.player2.MusicPlayer;
import app.util3.MainThreadHandler;

public final class PlaybackController {

    public final MusicPlayer player;
    public final Vector queue = new Vector();
    public final CyneLixController playlist = new CyneLixController();
    public boolean started;
    public static volatile PlaybackController instance;

    public PlaybackController() {
        this.player = new MusicPlayer(playlist);
    }

    public static PlaybackController getInstance() {
        if (instance == null) {
            synchronized (PlaybackController.class) {
                if (instance == null)
                    instance = new PlaybackController();
            }
        }
        return instance;
    }

    public final void stop() {
        queue.clear();
        if (player.isPlaying()) player.playbackController.pause();
    }

    public final void init() {
        // started turns every later init call into a no-op.
        if (!started) {
            started = true;
            PlayerManager manager = PlayerManager.getInstance();
            manager.pauseAll();
            NotificationController controller = manager.sharedState;
            MainThreadHandler.getInstance().postDelayed(controller::refresh, 500L);
        }
    }
}
