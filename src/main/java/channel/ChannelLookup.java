package channel;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * Finds the notification channel of the audio render task (API 26 and up).
 */
public final class ChannelLookup {
    private ChannelLookup() {
    }

    /** The channel, or null before it is made. */
    public static NotificationChannel find(NotificationManager manager) {
        return manager.getNotificationChannel("audio_render_channel_id");
    }
}
