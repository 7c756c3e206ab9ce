package vc;

import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.util3.ObjectStore;

/**
 * Stands for the explanation shown before a permission request (support fragments): it shows the
 * app's explanation, whose OK button asks for the permissions, and then leaves.
 */
public final class RationaleDialogFragmentCompat extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShowsDialog(false);
        RationaleRequest request = ObjectStore.take("RationaleDialogFragmentCompat", true);
        FragmentActivity activity = getActivity();
        if (request != null && activity != null) {
            activity.runOnUiThread(() -> request.dialogHelper.showPermissionDialog(activity, false,
                    (dialog, which) -> ActivityCompat.requestPermissions(activity, request.permissions, request.requestCode),
                    null).show());
        }
        dismissAllowingStateLoss();
    }
}
