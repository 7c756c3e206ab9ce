package notify;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import app.util3.ObjectStore;

import java.util.HashMap;

public final class PendingIntentFactory {

    public static PendingIntent createServiceIntent(Application application, Class<?> cls, String contentTitle) {
        Intent intent = new Intent(application, cls);

        intent.setAction(contentTitle);

        intent.setPackage(application.getPackageName());

        // 32 is FLAG_INCLUDE_STOPPED_PACKAGES.
        intent.setFlags(32);

        // Time-based request codes keep each PendingIntent distinct. The cast keeps only the low
        // 32 bits of the milliseconds.
        int requestCode = (int) System.currentTimeMillis();

        HashMap objects = ObjectStore.store;

        int i = Build.VERSION.SDK_INT;

        // 134217728 is FLAG_UPDATE_CURRENT. From API 31, 201326592 adds FLAG_IMMUTABLE, because
        // that level requires a mutability flag.
        int i2 = 134217728;

        if (i >= 31) {
            i2 = 201326592;
        }

        // From API 26 the service is started through getForegroundService.
        return Build.VERSION.SDK_INT >= 26
                ? PendingIntent.getForegroundService(application, requestCode, intent, i2)
                : PendingIntent.getService(application, requestCode, intent, i2);
    }

    public static PendingIntent createLaunchIntent(Application application, Class<?> cls) {

        Intent intentTemplate = new Intent("android.intent.action.MAIN");

        intentTemplate.putExtra("hideEnterAd", true);

        intentTemplate.addCategory("android.intent.category.LAUNCHER");

        intentTemplate.setClass(application, cls);

        // 268435488 is FLAG_ACTIVITY_NEW_TASK plus FLAG_INCLUDE_STOPPED_PACKAGES.
        intentTemplate.setFlags(268435488);

        HashMap objects = ObjectStore.store;

        int i = Build.VERSION.SDK_INT;

        int i2 = 134217728;

        if (i >= 31) {
            i2 = 201326592;
        }

        return PendingIntent.getActivity(application,  (int) System.currentTimeMillis(), intentTemplate, i2);
    }
}
