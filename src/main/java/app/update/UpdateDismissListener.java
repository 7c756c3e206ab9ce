/*
 * Dismiss hook for a manual update check. If a check is still pending, it sets the controller's
 * token to 0 and removes the task's timeout, so neither a late result nor the timeout toast
 * reaches the user.
 */
package app.update;

import android.content.DialogInterface;

import app.util3.LogUtils;
import app.util3.MainThreadHandler;

public final class UpdateDismissListener implements DialogInterface.OnDismissListener {
    public final UpdateController.UpdateCheckTask owner;

    public UpdateDismissListener(UpdateController.UpdateCheckTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        UpdateController.UpdateCheckTask task = this.owner;
        boolean debug = LogUtils.DEBUG;
        UpdateController controller = task.getController();
        if (controller.checkToken > 0) {
            controller.checkToken = 0;
            MainThreadHandler.getInstance().removeCallbacks(task);
        }
    }
}
