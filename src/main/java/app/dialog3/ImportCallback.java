package app.dialog3;

import android.app.Activity;

/**
 * Passed along with a save of a recording: the activity the save was started from, where the
 * record dialog is shown once the file is saved.
 */
public final class ImportCallback {
    public final Activity activity;

    public ImportCallback(Activity activity) {
        this.activity = activity;
    }
}
