/*
 * Wraps a route discovery builder and the process exit history query.
 */
package app.route;

import android.app.ActivityManager;
import android.media.RouteDiscoveryPreference;

import java.util.List;

public final class ProcessRouteUtils {

    public static RouteDiscoveryPreference.Builder newRouteBuilder(List<String> routeProvider) {
        // false turns active scanning off.
        return new RouteDiscoveryPreference.Builder(routeProvider, false);
    }

    public static List getProcessExitReasons(ActivityManager am) {
        // A null package means the caller's own package, and zero pid and count request all
        // records.
        return am.getHistoricalProcessExitReasons(null, 0, 0);
    }
}
