/*
 * Holds process-wide static settings and lazily builds one shared lU object, with all three of its
 * builder timeouts set to 10000 milliseconds.
 */
package app.config;

import android.content.Context;

import com.bytedance.sdk.component.rHy.aT.lU;

import java.util.concurrent.TimeUnit;

public final class RequestConfig {

    public static Context appContext;
    public static String serverName;
    public static boolean initialized;
    public static lU configCache;

    public static int connectionLimit = 1;

    public static lU getConfig() {
        // The first call builds the object and every later call returns the same cached instance,
        // so all callers share the same timeouts.
        if (configCache == null) {
            configCache = new lU.aT("v_config")
                    .aT(10000L, TimeUnit.MILLISECONDS)
                    .rHy(10000L, TimeUnit.MILLISECONDS)
                    .Hmc(10000L, TimeUnit.MILLISECONDS)
                    .aT();
        }
        return configCache;
    }
}
