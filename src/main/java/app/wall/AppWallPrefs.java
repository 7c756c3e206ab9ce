/*
 * Lazily creates the shared "appwall_gift" preference store and reads per-type display settings
 * and the stored gift list version from it; GiftController and MigrationLoadThread write these
 * keys.
 */
package app.wall;

import app.giftdata.PurchaseItem;
import app.prefs.PreferenceStore;
import app.promo.InterstitialPrefs;

public final class AppWallPrefs {
    public static PreferenceStore prefs;

    /**
     * Double-checked creation, so racing threads still build only one store.
     */
    public static PreferenceStore getPrefs() {
        if (AppWallPrefs.prefs == null) {
            synchronized (InterstitialPrefs.class) {
                if (AppWallPrefs.prefs == null) {
                    AppWallPrefs.prefs = new PreferenceStore("appwall_gift");
                }
            }
        }
        return AppWallPrefs.prefs;
    }

    /**
     * Each key is the prefix followed by the type string. When a key is absent, "banner" starts at
     * 2 and every other type starts at 0.
     */
    public static int getStartIndex(String type) {
        return getPrefs().getInt("start_index_".concat(type), "banner".equals(type) ? 2: 0);
    }

    public static int getShowCount(String type) {
        return getPrefs().getInt("show_count_".concat(type), "carousel".equals(type) ? 10000: 0);
    }

    public static int getShowLimit(String type) {
        return getPrefs().getInt("show_limit_".concat(type), PurchaseItem.getDefaultLimit(type));
    }

    /**
     * Defaults to "0" when no version has been stored yet.
     */
    public static String getVersion() {
        return getPrefs().getString("version", "0");
    }
}
