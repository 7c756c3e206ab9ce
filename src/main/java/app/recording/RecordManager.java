/*
 * Prepares recording notification state for the app. It takes the Application from
 * ActivityTracker, creates a RecordState whose whiteText flag comes from isLightNotificationTheme
 * for the current configuration, and builds the notification factory on the same Application.
 * updateNotification asks RecordService to refresh the notification only while state.notifying is
 * set, and does nothing otherwise.
 */
package app.recording;

import android.app.Application;

import app.util3.ActivityTracker;

import notify.NotificationTheme;

import com.prisario.mix.service.RecordService;

public final class RecordManager extends NotificationTheme {
    public final Application context;
    public final RecordState state;
    public final RecordNotificationFactory notificationFactory;
    public boolean started = false;

    public RecordManager() {
        Application application = ActivityTracker.getInstance().application;
        this.context = application;
        RecordState recordState = new RecordState();
        this.state = recordState;
        recordState.whiteText = isLightNotificationTheme(application, application.getResources().getConfiguration());
        this.notificationFactory = new RecordNotificationFactory(application);
    }

    public final void updateNotification() {
        if (this.state.notifying) {
            RecordService.startService(this.context, "ACTION_UPDATE_NOTIFICATION");
        }
    }
}
