/*
 * Provides a lazily created singleton preference store backed by an MMKV provider named
 * local_preference. Reads go to the store with a default for each key, while the two shine setters
 * write only to an in-memory map.
 */
package app.core;

import com.android.billingclient.api.u_2;

import java.util.HashMap;

import app.prefs.MmkvPreferenceProvider;
import app.prefs.PreferenceStore;

public final class LocalPreference extends PreferenceStore {

    public static LocalPreference instance;
    public final HashMap values;

    public LocalPreference() {
        super(new MmkvPreferenceProvider("local_preference", false));
        values = new HashMap();
    }

    /**
     * The instance is created on the first call under a class lock, and later calls return the
     * same instance.
     */
    public static LocalPreference getInstance() {
        if (instance == null) {
            synchronized (LocalPreference.class) {
                if (instance == null) {
                    instance = new LocalPreference();
                }
            }
        }
        return instance;
    }

    public final float getRotatePeriod(boolean isAlbum) {
        // The key suffix is 0 for albums and 1 otherwise, giving for example rotate_period_0 for
        // albums; the default is 2.5.
        return getFloat("rotate_period_" + (!isAlbum ? 1 : 0), 2.5F);
    }

    public final boolean isAutoSkipToHome() {
        // When the static flag u_2.b is set, this returns true regardless of the stored value.
        return u_2.b
                || getBoolean("key_auto_skip_to_home", false);
    }

    public final void setPlayPauseShine(boolean isAlbum, boolean enabled) {
        values.put("key_play_pause_shine_" + (!isAlbum ? 1 : 0), enabled);
    }

    public final void setShowAddMusicShine(boolean isAlbum, boolean enabled) {
        values.put("key_show_add_music_shine_" + (!isAlbum ? 1 : 0), enabled);
    }
}
