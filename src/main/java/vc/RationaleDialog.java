/*
 * Shows the permission explanation over an activity; its listener opens this app's details page in
 * system settings through startActivityForResult, so the activity gets requestCode back on return.
 */
package vc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.permission2.PermissionDialogHelper;

/**
 * Shown after a refusal: explains the permission and offers the app's system settings, which
 * return to the screen under requestCode.
 */
public final class RationaleDialog {

    public final Activity activity;
    public final PermissionDialogHelper dialogHelper;
    public final int requestCode;

    public RationaleDialog(Activity activity, PermissionDialogHelper dialogHelper, int requestCode) {
        this.activity = activity;
        this.dialogHelper = dialogHelper;
        this.requestCode = requestCode;
    }

    public void show() {
        // A finishing activity is leaving the screen, so no dialog is put over it.
        if (activity.isFinishing()) {
            return;
        }
        dialogHelper.showPermissionDialog(activity, true, (dialog, which) -> {
            // The package Uri built from getPackageName points the settings screen at this app.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, requestCode);
        }, null).show();
    }
}
