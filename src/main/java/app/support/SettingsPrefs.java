/*
 * A process-wide preference store whose data goes through an MmkvPreferenceProvider. The provider
 * is named after the app's default shared-preferences file, and getInstance creates the single
 * instance lazily with double-checked locking.
 */
package app.support;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import app.prefs.PreferenceStore;
import app.prefs.MmkvPreferenceProvider;
import app.util3.ActivityTracker;

public final class SettingsPrefs extends PreferenceStore {

    public static volatile SettingsPrefs instance;

    public SettingsPrefs() {
        super(new MmkvPreferenceProvider(preferencesName(), true));
    }

    /**
     * The name comes from the framework on API 24 and later, otherwise from package name plus
     * "_preferences". When ActivityTracker has no application yet, a fixed name is used. The name
     * is computed once, on first getInstance, so an early call fixes that name for the whole
     * process.
     */
    private static String preferencesName() {
        Context context = ActivityTracker.getInstance().application;
        String preferencesName = null;
        if (context != null && Build.VERSION.SDK_INT >= 24) {
            preferencesName = PreferenceManager.getDefaultSharedPreferencesName(context);
        }
        if (preferencesName == null) {
            if (context != null) {
                preferencesName = context.getPackageName() + "_preferences";
            } else {
                preferencesName = "dj.music.mix.audio.effect.mixer_preferences";
            }
        }
        return preferencesName;
    }

    public static SettingsPrefs getInstance() {
        // The first check avoids locking once the instance exists. The second check inside the
        // lock stops two threads from both constructing one. The volatile field makes a fully
        // built instance visible to other threads.
        if (instance == null) {
            synchronized (SettingsPrefs.class) {
                if (instance == null) {
                    instance = new SettingsPrefs();
                }
            }
        }
        return instance;
    }
}
