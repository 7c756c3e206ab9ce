/*
 * Click handler that sends the user to the store page built from the activity's own package name.
 */
package dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.util3.RateAppHelper;

/**
 * "Update now" of the resource-needs-a-newer-app dialog: opens this app's store page.
 */
public final class UpdateResourceListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public UpdateResourceListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored, and nothing here dismisses the dialog.
        RateAppHelper.openPlayStore(activity, RateAppHelper.buildPlayStoreUrl(activity.getPackageName()));
    }
}
