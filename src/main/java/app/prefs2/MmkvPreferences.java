/*
 * Supplies an MMKV instance, which implements SharedPreferences, for a given ID, created lazily on
 * first request.
 */
package app.prefs2;

import android.app.Application;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import app.prefs.PrefsFactory;

public final class MmkvPreferences implements PrefsFactory {

    public static volatile boolean initialized;
    public final String key;
    public volatile MMKV mmkv;

    public MmkvPreferences(String key) {
        this.key = key;
    }

    @Override
    public SharedPreferences getPreferences(Application context){
        // Double-checked locking on the class lock: the process-wide MMKV.initialize runs once
        // across all instances, then this instance's mmkv is opened once and reused.
        if (mmkv == null) {
            synchronized (MmkvPreferences.class) {
                if (mmkv == null) {
                    if (!initialized) {
                        MMKV.initialize(context);
                        initialized = true;
                    }
                    mmkv = MMKV.mmkvWithID(key);
                }
            }
        }
        return mmkv;
    }
}
