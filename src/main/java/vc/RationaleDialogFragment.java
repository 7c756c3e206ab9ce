package vc;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import app.util3.ObjectStore;

/**
 * Stands for the explanation shown before a permission request (framework fragments): it shows
 * the app's explanation, whose OK button asks for the permissions, and then leaves. shown is set once
 * it has been shown.
 */
public final class RationaleDialogFragment extends DialogFragment {

    public boolean shown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shown = true;
        setShowsDialog(false);
        RationaleRequest request = ObjectStore.take("RationaleDialogFragment", true);
        final Activity activity = getActivity();
        if (request != null && activity != null) {
            activity.runOnUiThread(() -> request.dialogHelper.showPermissionDialog(activity, false,
                    (dialog, which) -> ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode),
                    null).show());
        }
        dismissAllowingStateLoss();
    }
}
