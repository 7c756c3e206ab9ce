/*
 * Runs the recording notification as a foreground service. startService launches it through
 * startForegroundService, and onCreate posts the notification at once on API 26+. onStartCommand
 * handles three actions: a delayed notification refresh, internal recording, and exit. For
 * internal recording it posts the notification again, builds a MediaProjection from the user's
 * grant carried in the intent, and starts the InternalAudioRecorder with the output folder.
 * running is set in onCreate and cleared on ACTION_EXIT and in onDestroy.
 */
package com.prisario.mix.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.lb.library.service.LifecycleService;

import app.core.ServiceStopper;
import app.dispatch.RateTask;
import app.effect.RecordManager;
import app.task.TaskScheduler;
import x9.InternalAudioRecorder;
import x9.RecordHandler;

/**
 * Foreground service that shows the recording notification and, for internal recording, holds the
 * MediaProjection granted by the user and starts the recorder with it.
 */
public class RecordService extends LifecycleService {
    /**
     * true from onCreate until ACTION_EXIT or onDestroy.
     */
    public static boolean running = false;

    public static void startService(Application context, String action) {
        try {
            Intent intent = new Intent(context, RecordService.class);
            intent.setAction(action);
            // A service started this way must call startForeground soon, which onCreate does on
            // API 26+.
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startForegroundNotification() {
        try {
            app.recording.RecordManager session = RecordManager.getInstance().session;
            Notification notification = session.notificationFactory.buildNotification(session.state);
            // From API 29 startForeground takes the foreground service type, chosen below from
            // session.started.
            if (Build.VERSION.SDK_INT >= 29) {
                // The projection type is only allowed once the user has granted the capture.
                int type = session.started ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
                        : ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
                // The id stays 126 on every call, so a repeated call replaces the notification
                // rather than adding one.
                startForeground(126, notification, type);
            } else {
                startForeground(126, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundNotification();
        }
    }

    @Override
    public void onDestroy() {
        // Only when ServiceStopper.isHonor is set is the notification removed before the
        // superclass teardown.
        if (ServiceStopper.isHonor) {
            stopForeground(true);
        }
        super.onDestroy();
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After a sticky restart the intent can be null. The action is then null, matches no
        // branch, and the command just returns.
        String action = intent == null ? null : intent.getAction();
        if ("ACTION_UPDATE_NOTIFICATION".equals(action)) {
            // The rebuild runs 50 ms later through TaskScheduler under the key
            // "updateRecordNotification".
            TaskScheduler.postDelayed("updateRecordNotification", new RateTask(this, 0), 50L);
        } else if ("ACTION_RECORD_INTERNAL".equals(action)) {
            // Posted again so that on API 29+ the foreground type can switch to media projection
            // once session.started is set.
            startForegroundNotification();
            RecordHandler handler = RecordManager.getInstance().getRecorder();
            // Below API 29, or with a recorder of another kind, this action only refreshes the
            // notification.
            if (Build.VERSION.SDK_INT >= 29 && handler instanceof InternalAudioRecorder) {
                InternalAudioRecorder recorder = (InternalAudioRecorder) handler;
                // resultCode and resultData carry the user's screen-capture grant.
                // getMediaProjection turns them into the projection the recorder captures from.
                int resultCode = intent.getIntExtra("resultCode", 0);
                Intent resultData = intent.getParcelableExtra("resultData");
                MediaProjection projection = recorder.getProjectionManager().getMediaProjection(resultCode, resultData);
                recorder.projection = projection;
                recorder.start2(intent.getStringExtra("outputFolder"));
            }
        } else if ("ACTION_EXIT".equals(action)) {
            stopForeground(true);
            running = false;
            stopSelf();
        }
        // START_STICKY lets the system recreate the service after it is killed, which delivers the
        // null intent handled above.
        return START_STICKY;
    }
}
