/*
 * Lazily created single holder for a SharedPreferences and its editor; getInstance is synchronized
 * so that concurrent first calls share one instance.
 */
package app.storage2;

import android.content.SharedPreferences;

public final class PrefsHolder {

    public static PrefsHolder instance;

    public SharedPreferences prefs;

    public SharedPreferences.Editor editor;

    public static synchronized PrefsHolder getInstance() {
        if (instance == null) {
            instance = new PrefsHolder();
        }
        return instance;
    }
}
