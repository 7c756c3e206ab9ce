package app.loader;

import android.util.Log;

/**
 * Reports why a load stage gave no result; making one writes its message to the log.
 */
public final class LoadError {
    public final String message;

    public LoadError(String message) {
        this.message = message;
        Log.w("LoadJob", message);
    }
}
