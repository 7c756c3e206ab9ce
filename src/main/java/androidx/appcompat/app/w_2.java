package androidx.appcompat.app;

import android.app.NotificationChannel;

/**
 * An outlined Android call of API 26 that the shrinker left under this name: a new notification
 * channel makes no sound.
 */
public final class w_2 {
    private w_2() {
    }

    public static void h(NotificationChannel channel) {
        channel.setSound(null, null);
    }
}
