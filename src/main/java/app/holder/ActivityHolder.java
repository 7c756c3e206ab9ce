package app.holder;

import android.app.Activity;

/**
 * Base of the parts of a screen that keep a reference to their activity.
 */
public class ActivityHolder {
    public final Activity activity;

    public ActivityHolder(Activity activity) {
        this.activity = activity;
    }
}
