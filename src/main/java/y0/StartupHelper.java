package y0;

import android.content.Context;

/**
 * Prepares the class loading of the application from attachBaseContext (the multidex step): the
 * platforms this app runs on (API 21 and up) load every dex file themselves, so nothing remains
 * to be done.
 */
public final class StartupHelper {

    private StartupHelper() {
    }

    public static void attach(Context context) {
    }
}
