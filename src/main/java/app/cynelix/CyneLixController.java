/*
 * Holds the app's shared playback state and notifier, and asks the play service to refresh its
 * notification. The constructor reads resources from the application held by ActivityTracker right
 * away, so that application must already be set.
 */
package app.cynelix;

import android.app.Application;

import app.util3.ActivityTracker;

import com.bumptech.glide.manager.b_2;
import com.prisario.cynelix.service.CynelixPlayService;

import notify.NotificationTheme;

public final class CyneLixController extends NotificationTheme {
    public final Application application;
    public final PlayState state;
    public final CyneLixNotifier notifier;

    public CyneLixController() {
        application = ActivityTracker.getInstance().application;
        state = new PlayState();
        state.nightMode = NotificationTheme.isLightNotificationTheme(application, application.getResources().getConfiguration());
        notifier = new CyneLixNotifier(application);
    }

    public final void updateNotification() {
        // No service start is requested unless b_2.D accepts the current item, which a fresh
        // PlayState leaves null.
        if (b_2.D(state.currentItem)) {
            CynelixPlayService.start(application, "ACTION_UPDATE_NOTIFICATION");
        }
    }
}
