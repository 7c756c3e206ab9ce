/*
 * Lazily builds one shared PreferenceStore with double-checked locking and reads per-tag
 * interstitial flags from it. The store migrates three legacy keys before it is published.
 */
package app.promo;

import app.flags.BitFlags;
import app.prefs.PreferenceStore;

public final class InterstitialPrefs {
    public static int defaultFlags = -1;
    /**
     * volatile lets threads that skip the lock see a fully built store.
     */
    public static volatile PreferenceStore prefs;

    public static int getInterstitialFlag(String tag) {
        // The key has no separator before "flags": tag "home" reads "interstitial_homeflags". A
        // missing key, or any value of 0 or less, returns -1; otherwise the result is 1 when
        // BitFlags.hasFlag(flags, 1) holds, else 0.
        int flags = getPrefs().getInt("interstitial_" + tag + "flags", -1);
        if (flags <= 0) {
            return -1;
        }
        return BitFlags.hasFlag(flags, 1) ? 1 : 0;
    }

    public static PreferenceStore getPrefs() {
        if (prefs == null) {
            synchronized (InterstitialPrefs.class) {
                if (prefs == null) {
                    PreferenceStore store = new PreferenceStore("preference_advertisement");
                    store.migrateKeys(null, "preference_key_adv_rate_again", "preference_key_rate_dialog_count", "rate_reset_count");
                    // Assigned only after migrateKeys finishes, so no thread sees an unmigrated
                    // store.
                    prefs = store;
                }
            }
        }
        return prefs;
    }
}
