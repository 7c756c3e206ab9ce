/*
 * Two guards: whether a network connection is up, and whether an activity can still be used.
 */
package app.util3;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class ActivityUtils {

    /** Whether a network connection is up. */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A missing manager, no active network or a network not yet connected all give false.
            return info != null && info.isConnected();
        } catch (Exception e) {
            // Any exception from the lookup also reads as no network.
            return false;
        }
    }

    /** Whether the activity exists and is neither finishing nor destroyed. */
    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
