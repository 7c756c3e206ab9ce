/*
 * Supplies SharedPreferences from an MMKV store with ID "sampler_preference2", opened on the first
 * getPreferences call and cached in the instance.
 */
package app.sampler3;

import android.app.Application;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import app.prefs.PrefsFactory;

public final class SamplerPreference implements PrefsFactory {
    public static volatile boolean initialized;
    public volatile MMKV preferences;

    public SamplerPreference() {
    }

    @Override
    public final SharedPreferences getPreferences(Application application) {
        if (this.preferences == null) {
            synchronized (SamplerPreference.class) {
                if (this.preferences == null) {
                    // The static flag makes MMKV.initialize run once per process across all
                    // instances, and initialisation has to happen before mmkvWithID is used.
                    if (!initialized) {
                        MMKV.initialize(application);
                        initialized = true;
                    }
                    this.preferences = MMKV.mmkvWithID("sampler_preference2");
                }
            }
        }
        return this.preferences;
    }

    public SamplerPreference(int i) {
    }
}
