/*
 * Confirm handler for the install prompt. It closes all bottom sheets, then asks the controller's
 * update manager to install the downloaded update.
 */
package app.update;

import android.view.View;

import app.util3.LogUtils;
import dialog3.BaseBottomSheetDialog;

public final class InstallClickListener implements View.OnClickListener {
    public final UpdateController controller;

    public InstallClickListener(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        BaseBottomSheetDialog.dismissAll();
        AppUpdateHelper helper = controller.appUpdateHelper;
        // An exception from completeUpdate is swallowed, so a failed install ends silently with
        // the sheets already closed.
        try {
            helper.getUpdateManager().completeUpdate();
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
        }
    }
}
