/*
 * Returns true when the device's API level is minSdk or higher.
 */
package app.util3;

import android.os.Build;

public final class SdkChecker {
    public static boolean isSdkAtLeast(int minSdk) {
        return Build.VERSION.SDK_INT >= minSdk;
    }
}
