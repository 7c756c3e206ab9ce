package app.wallcb;

import app.appwall.AppWallManager;
import app.callbacks.AppWallCallbacks;
import app.util3.ActivityTracker;
import app.wall.AppWallPrefs;

/**
 * Asks the gift servers for news when a screen is created, once the update interval (6 days
 * unless the servers set another) has passed since the last successful check, while the wall is
 * enabled.
 */
public final class AppWallRefresher implements ActivityTracker.ActivityEventListener {
    public static final AppWallRefresher instance = new AppWallRefresher();

    @Override
    public void onEvent(ActivityTracker.ActivityEvent event) {
        if (event.eventType != 1) {
            return;
        }
        AppWallCallbacks callbacks = AppWallManager.getInstance().callbacks;
        if (!callbacks.enabled) {
            return;
        }
        long interval = AppWallPrefs.getPrefs().getLong("interval", 518400000L);
        long lastTime = AppWallPrefs.getPrefs().getLong("lastTime", 0L);
        if (System.currentTimeMillis() - lastTime >= interval) {
            callbacks.giftController.requestUpdate();
        }
    }
}
