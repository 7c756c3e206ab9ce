/*
 * Clears focus within one view group when run; RenameProjectDialog posts it for the activity's
 * content view.
 */
package dialog;

import android.view.ViewGroup;

public final class ClearFocusRunnable implements Runnable {
    public final ViewGroup group;

    public ClearFocusRunnable(final ViewGroup group) {
        this.group = group;
    }

    public final void run() {
        this.group.clearFocus();
    }
}
