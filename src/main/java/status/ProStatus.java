package status;

import com.prisario.mix.config.AppConfig;

/**
 * Whether the user has bought the app: AppConfig.FREE is cleared only once billing reports a
 * purchase (see app.core.AdFreeListener).
 */
public final class ProStatus {
    public static boolean isPro() {
        return !AppConfig.FREE;
    }
}
