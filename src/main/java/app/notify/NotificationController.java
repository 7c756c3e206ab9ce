/*
 * Keeps a NotificationState for the two decks and asks DJMixerPlayService to redraw its
 * notification whenever a deck's track or play flag changes. Deck 0 maps to the left fields and
 * any other deck number to the right ones. Callers change the state through setTrack and
 * setPlaying. Each of these ends in updateNotification, which starts the service with the update
 * action unless b_2.D is false for both tracks.
 */
package app.notify;

import android.app.Application;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.service.DJMixerPlayService;

import app.util3.ActivityTracker;
import notify.NotificationTheme;

public final class NotificationController extends NotificationTheme {

    /**
     * Field initialisers run before the constructor body, so application is already set when the
     * constructor reads its configuration.
     */
    public final Application application = ActivityTracker.getInstance().application;
    public final NotificationState state = new NotificationState();
    public final PlayerNotificationFactory notificationFactory;

    public NotificationController() {
        state.nightMode = isLightNotificationTheme(application, application.getResources().getConfiguration());
        this.notificationFactory = new PlayerNotificationFactory(application);
    }

    public final void setTrack(int deck, AudioItem track) {
        if (deck == 0) {
            state.leftTrack = track;
            // When b_2.D is false for the new track, the deck's play flag is cleared, so the views
            // draw the play drawable for it.
            if (!b_2.D(track)) state.leftPlaying = false;
        } else {
            state.rightTrack = track;
            if (!b_2.D(track)) state.rightPlaying = false;
        }
        updateNotification();
    }

    public final void setPlaying(int deck, boolean playing) {
        if (deck == 0) {
            state.leftPlaying = playing;
        } else {
            state.rightPlaying = playing;
        }
        updateNotification();
    }

    /**
     * Shows the notification again for the current decks; with both decks empty the play service
     * is told to exit, which takes the notification away.
     */
    public final void refresh() {
        if (!b_2.D(state.leftTrack) && !b_2.D(state.rightTrack)) {
            if (DJMixerPlayService.running) {
                DJMixerPlayService.startService(application, "ACTION_EXIT");
            }
            return;
        }
        updateNotification();
    }

    public final void updateNotification() {
        // Nothing to show while both decks are empty
        if (!b_2.D(state.leftTrack) && !b_2.D(state.rightTrack)) return;
        DJMixerPlayService.startService(application, "ACTION_UPDATE_NOTIFICATION");
    }
}
