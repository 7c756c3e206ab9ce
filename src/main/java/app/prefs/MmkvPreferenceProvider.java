/*
 * Lazily opens an MMKV store under the given id and returns it as SharedPreferences, initializing
 * MMKV once on first use. When importLegacy is set, the contents of the legacy preferences with
 * the same name are copied in once, and the "import_sp" flag inside the store records that this
 * happened.
 */
package app.prefs;

import android.app.Application;
import android.content.SharedPreferences;

import app.prefs.PrefsFactory;
import app.util3.ActivityTracker;

import com.tencent.mmkv.MMKV;

public final class MmkvPreferenceProvider implements PrefsFactory {

    public final String name;
    public final boolean importLegacy;
    public volatile MMKV mmkv;
    /**
     * Static, so MMKV.initialize runs once for all provider instances, guarded by the class lock.
     */
    public static volatile boolean mmkvInitialized = false;

    public MmkvPreferenceProvider(String name, boolean importLegacy) {
        this.name = name;
        this.importLegacy = importLegacy;
    }

    @Override
    public SharedPreferences getPreferences(Application application) {
        if (mmkv == null) {
            // The double check on a volatile field makes concurrent first calls create only one
            // store.
            synchronized (MmkvPreferenceProvider.class) {
                if (mmkv == null) {
                    if (!mmkvInitialized) {
                        MMKV.initialize(application);
                        mmkvInitialized = true;
                    }
                    mmkv = MMKV.mmkvWithID(name);
                    if (importLegacy && !mmkv.getBoolean("import_sp", false)) {
                        PrefsFactory legacyProvider = new com.android.billingclient.api.a_2(name);
                        Application app = ActivityTracker.getInstance().application;
                        if (app == null) {
                            app = application;
                        }
                        if (app != null) {
                            mmkv.importFromSharedPreferences(legacyProvider.getPreferences(app));
                        }
                        // Set even when no Application was found, so in that case the import is
                        // never retried.
                        mmkv.putBoolean("import_sp", true);
                    }
                }
            }
        }
        return mmkv;
    }
}
