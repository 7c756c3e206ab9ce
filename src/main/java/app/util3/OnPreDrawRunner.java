/*
 * Runs an action once, just before the target's next draw pass.
 */
package app.util3;

import android.view.ViewTreeObserver;
import android.widget.ViewFlipper;

public final class OnPreDrawRunner implements ViewTreeObserver.OnPreDrawListener {

    public final ViewFlipper target;
    public final com.google.android.datatransport.runtime.scheduling.jobscheduling.l_2 action;

    public OnPreDrawRunner(ViewFlipper target, com.google.android.datatransport.runtime.scheduling.jobscheduling.l_2 action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public final boolean onPreDraw() {
        ViewTreeObserver observer = target.getViewTreeObserver();
        // Removing from an observer that is no longer alive throws, so it is checked first;
        // removing makes this a one-shot listener.
        if (observer.isAlive()) {
            observer.removeOnPreDrawListener(this);
        }
        action.run();
        // Returning false cancels the current draw pass.
        return false;
    }
}
