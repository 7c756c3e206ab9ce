package app.prefs;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Opens the SharedPreferences behind a PreferenceStore.
 */
public interface PrefsFactory {
    SharedPreferences getPreferences(Application application);
}
