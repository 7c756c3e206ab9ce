package com.prisario.mix.service;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.manager.b_2;
import com.lb.library.service.LifecycleService;

import app.core.ServiceStopper;
import app.dispatch.ServiceTask;
import app.effect.PlayerManager;
import app.notify.NotificationController;
import app.notify.NotificationState;
import app.task.TaskScheduler;

/**
 * Foreground service that shows the DJ mixer notification built from PlayerManager's
 * NotificationController. running is set in onCreate and cleared on ACTION_EXIT and in onDestroy.
 */
public class DJMixerPlayService extends LifecycleService {
    public static boolean running = false;

    public static void startService(Application context, String action) {
        try {
            Intent intent = new Intent(context, DJMixerPlayService.class);
            intent.setAction(action);
            ContextCompat.startForegroundService(context, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startForegroundNotification() {
        try {
            NotificationController controller = PlayerManager.getInstance().sharedState;
            Notification notification = controller.notificationFactory.buildNotification(controller.state);
            if (Build.VERSION.SDK_INT >= 29) {
                startForeground(124, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(124, notification);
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
        if (ServiceStopper.isHonor) {
            stopForeground(true);
        }
        super.onDestroy();
        running = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if ("ACTION_UPDATE_NOTIFICATION".equals(action)) {
            TaskScheduler.postDelayed("updateDJMixerNotification", new ServiceTask(this, 0), 50L);
        } else if ("ACTION_PLAY_PAUSE_AUTO_MIX".equals(action)) {
            PlayerManager manager = PlayerManager.getInstance();
            NotificationState state = manager.sharedState.state;
            if (state.autoMix) {
                manager.getMixer().togglePause();
            } else {
                // The decks' notification: its button plays or pauses the deck of its first row,
                // the left one unless only the right one holds a track.
                manager.getChannel(b_2.D(state.leftTrack) || !b_2.D(state.rightTrack) ? 0 : 1).togglePlay();
            }
        } else if ("ACTION_EXIT".equals(action)) {
            stopForeground(true);
            running = false;
            stopSelf();
        }
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        PlayerManager manager = PlayerManager.getInstance();
        // The notification stays after the task is swiped away only while a deck or the auto
        // mixer is still playing.
        if (!manager.getChannel(0).isPlaying() && !manager.getChannel(1).isPlaying()
                && (manager.mixer == null || !manager.mixer.isPlaying())) {
            stopForeground(true);
        }
        super.onTaskRemoved(rootIntent);
    }
}
