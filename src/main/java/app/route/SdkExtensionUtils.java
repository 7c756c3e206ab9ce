/*
 * Returns the installed SDK extension version for Build.VERSION_CODES.S through the SdkExtensions
 * platform API.
 */
package app.route;

import android.os.Build;
import android.os.ext.SdkExtensions;

public final class SdkExtensionUtils {

    public static void init() {}

    public static int getSdkExtensionVersion() {
        return SdkExtensions.getExtensionVersion(Build.VERSION_CODES.S);
    }
}
