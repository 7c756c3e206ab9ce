/*
 * Builds PendingIntents for notifications: one starts a service with a given action, and the other
 * opens a launcher activity. Both use the current time as the request code and
 * FLAG_UPDATE_CURRENT, and both add FLAG_IMMUTABLE from API 31.
 */
package notify;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

public final class PendingIntentFactory {

    public static PendingIntent createServiceIntent(Application application, Class<?> cls, String contentTitle) {
        Intent intent = new Intent(application, cls);

        intent.setAction(contentTitle);

        intent.setPackage(application.getPackageName());

        intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        // Truncating the millisecond clock to int gives different request codes to calls made in
        // different milliseconds, so a new PendingIntent does not replace an earlier one under
        // FLAG_UPDATE_CURRENT.
        int requestCode = (int) System.currentTimeMillis();

        // FLAG_IMMUTABLE is added from API 31, which requires a mutability flag.
        int i2 = PendingIntent.FLAG_UPDATE_CURRENT;

        if (Build.VERSION.SDK_INT >= 31) {
            i2 = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // From API 26 the service is started as a foreground service.
        return Build.VERSION.SDK_INT >= 26
                ? PendingIntent.getForegroundService(application, requestCode, intent, i2)
                : PendingIntent.getService(application, requestCode, intent, i2);
    }

    public static PendingIntent createLaunchIntent(Application application, Class<?> cls) {

        Intent intentTemplate = new Intent("android.intent.action.MAIN");

        intentTemplate.putExtra("hideEnterAd", true);

        intentTemplate.addCategory("android.intent.category.LAUNCHER");

        intentTemplate.setClass(application, cls);

        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context, which is outside any task.
        intentTemplate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        int i2 = PendingIntent.FLAG_UPDATE_CURRENT;

        if (Build.VERSION.SDK_INT >= 31) {
            i2 = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        }

        return PendingIntent.getActivity(application,  (int) System.currentTimeMillis(), intentTemplate, i2);
    }
}
