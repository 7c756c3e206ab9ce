package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

/**
 * The maker's library entry: keeps the application and starts or ends screens.
 */
public final class AndroidUtil {

    public static Application application;

    private AndroidUtil() {
    }

    /** Binds the library to the application; key identifies the app to the library. */
    public static void initInternal(Application app, int key) {
        application = app;
    }

    public static void start(Context context, Class<?> activityClass) {
        Intent intent = new Intent(context, activityClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void end(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
