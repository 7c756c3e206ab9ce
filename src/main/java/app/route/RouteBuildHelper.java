/*
 * Calls build on the given builder and discards the resulting preference.
 */
package app.route;

import android.media.RouteDiscoveryPreference;

public final class RouteBuildHelper {

    public static void build(RouteDiscoveryPreference.Builder builder) {
        builder.build();
    }
}
