/*
 * Checks whether the Play Store app is installed, since purchases need it.
 */
package app.billing;

import android.app.Application;

import app.util3.ActivityTracker;

public final class BillingHelper {

    /** Purchases need the Play Store app on the device. */
    public static boolean isSupported() {
        Application application = ActivityTracker.getInstance().application;
        // With no tracked application there is no package manager to ask, so billing counts as
        // unsupported.
        if (application == null) {
            return false;
        }
        try {
            application.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
