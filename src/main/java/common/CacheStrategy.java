package common;

import android.app.Application;
import android.content.pm.PackageInfo;

import app.util3.ActivityTracker;

/**
 * Tells whether a downloadable resource is made for a newer app than this one. A download
 * request carries the lowest app version code its files need and the address of the app's update
 * description; 2 means this app is older than that version, 1 that the download may go ahead.
 */
public final class CacheStrategy {
    /**
     * Non-zero asks before every download; zero asks only after a download has failed.
     */
    public static int enabled;

    public static int checkCache(int minVersionCode, String updateUrl) {
        Application application = ActivityTracker.getInstance().application;
        if (application == null) {
            return 1;
        }
        try {
            PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
            return info.versionCode < minVersionCode ? 2 : 1;
        } catch (Exception e) {
            return 1;
        }
    }
}
