package base;

import android.content.Context;

/**
 * Base of the helpers that keep a reference to the context they were made for.
 */
public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
