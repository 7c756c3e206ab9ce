/*
 * Keeps playback running as a started foreground service and reacts to three intent actions:
 * toggle play/pause, refresh the notification after a delay, and exit. start() sends an intent
 * carrying the action string, and onStartCommand dispatches on it through the PlaybackController
 * singleton's player. onCreate sets the static isRunning flag and takes the controller whose
 * notifier and state build the foreground notification. onConfigurationChanged rebuilds that
 * notification only when the theme flag it keeps in the state actually changes.
 */
package com.prisario.cynelix.service;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;

import com.android.billingclient.api.u_2;

import com.lb.library.service.LifecycleService;

import app.audiofocus.AudioFocusManager;
import app.core.ServiceStopper;
import app.cynelix.model.PlaybackController;
import app.cynelix.CyneLixController;
import app.cynelix.PlayState;
import notify.NotificationTheme;
import audio.player.PlayerController;
import app.player2.MusicPlayer;
import audio.player.PlayErrorTask;
import app.task.TaskScheduler;
import app.startup2.AppInitializer;
import app.cynelix2.CynelixPlayRunnable;
import app.util3.SdkChecker;

public class CynelixPlayService extends LifecycleService {
    /**
     * Set in onCreate and cleared in onDestroy; ACTION_EXIT also clears it before stopSelf, so it
     * reads false as soon as the exit is handled.
     */
    public static boolean isRunning = false;
    /**
     * Assigned in onCreate; showForegroundNotification and onConfigurationChanged dereference it,
     * so both depend on onCreate having run first.
     */
    public CyneLixController playModel;

    public static void start(Application context, String action) {
        try {
            Intent intent = new Intent(context, CynelixPlayService.class);
            intent.setAction(action);
            // From API 26 the start goes through startForegroundService, and below that through plain startService.
            // Start failures are only logged, so the caller never learns that the start failed.
            if (SdkChecker.isSdkAtLeast(26)) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Application application) {
        new AppInitializer().onAttach(application);
    }

    /**
     * Builds the notification from the controller's current state, hands it to u_2.g on API 29 and
     * above, and uses startForeground with id 125 below that; any exception is only printed.
     */
    public void showForegroundNotification() {
        try {
            if (Build.VERSION.SDK_INT >= 29) {
                u_2.g(this, playModel.notifier.buildNotification(playModel.state));
            } else {
                startForeground(125, playModel.notifier.buildNotification(playModel.state));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        CyneLixController controller = playModel;
        boolean nightMode = NotificationTheme.isLightNotificationTheme(this, configuration);
        PlayState theme = controller.state;
        // The notification is rebuilt only when the flag differs from the stored one, so
        // configuration changes that leave it unchanged cost no update.
        if (theme.nightMode != nightMode) {
            theme.nightMode = nightMode;
            controller.updateNotification();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CynelixPlayService.isRunning = true;
        // playModel must be assigned before showForegroundNotification, which reads its
        // notifier and state.
        playModel = PlaybackController.getInstance().playlist;
        // Matches start(), which uses startForegroundService from API 26, where the service must
        // promote itself to the foreground soon after it is created.
        if (SdkChecker.isSdkAtLeast(26)) {
            showForegroundNotification();
        }
    }

    @Override
    public void onDestroy() {
        // When ServiceStopper.isHonor is set, the foreground notification is removed before the
        // base class tears the service down.
        if (ServiceStopper.isHonor) {
            stopForeground(true);
        }
        super.onDestroy();
        CynelixPlayService.isRunning = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; its null action matches no branch, so the
        // call only returns START_STICKY.
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if ("ACTION_PLAY_PAUSE".equals(action)) {
            PlayerController playerController = PlaybackController.getInstance().player.playbackController;
            boolean playing = PlaybackController.getInstance().player.isPlaying();
            PlayerController player = playerController;
            // Pausing needs no focus, but resuming runs a PlayErrorTask on the player's executor
            // only when focus is granted; if focus is refused, the toggle does nothing.
            if (playing) {
                player.pause();
            } else {
                // Ensure audio focus is acquired before attempting to resume playback
                if (AudioFocusManager.getInstance().requestFocus()) {
                    player.executor.execute(new PlayErrorTask(player));
                }
            }
        } else if ("ACTION_UPDATE_NOTIFICATION".equals(action)) {
            // Deferred by 50 ms under the key "updateCynelixNotification" instead of updating
            // inline.
            TaskScheduler.postDelayed("updateCynelixNotification", new CynelixPlayRunnable(this), 50L);
        } else if ("ACTION_EXIT".equals(action)) {
            // Removes the notification and clears the flag before stopSelf, so the service also
            // stops being foreground at once.
            stopForeground(true);
            CynelixPlayService.isRunning = false;
            stopSelf();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The foreground state is dropped only when nothing is playing, so closing the app's task
        // leaves ongoing playback in the foreground.
        if (!PlaybackController.getInstance().player.isPlaying()) {
            stopForeground(true);
        }
        super.onTaskRemoved(rootIntent);
    }
}
