/*
 * Does the same job as the framework helper for AppCompatActivity hosts, using the support
 * FragmentManager and RationaleDialogFragmentCompat. hasPermission and requestPermissions delegate
 * to ActivityCompat. showRationale does nothing when a compat rationale dialog is already
 * attached. Otherwise it parks the RationaleRequest in ObjectStore under the fragment tag and
 * shows the dialog.
 */
package permission.helper;

import android.content.Context;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.permission2.PermissionDialogHelper;
import app.util3.ObjectStore;

import vc.RationaleRequest;
import vc.RationaleDialogFragmentCompat;

public final class AppCompatPermissionsHelper extends PermissionsHelper<AppCompatActivity> {

    public AppCompatPermissionsHelper(AppCompatActivity host) {
        super(host);
    }

    @Override
    public final boolean hasPermission(String perm) {
        return androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
    }

    @Override
    public final void requestPermissions(int requestCode, String... perms) {
        androidx.core.app.ActivityCompat.requestPermissions(host, perms, requestCode);
    }

    @Override
    public final void showRationale(int requestCode, PermissionDialogHelper dialogHelper, String... perms) {
        FragmentManager support = host.getSupportFragmentManager();
        Fragment f = support.findFragmentByTag("RationaleDialogFragmentCompat");
        if (f instanceof RationaleDialogFragmentCompat) {
            Log.d("BSPermissionsHelper", "Found existing fragment, not showing rationale.");
            return;
        }

        DialogFragment compatFragment = new RationaleDialogFragmentCompat();
        RationaleRequest request = new RationaleRequest(requestCode, dialogHelper, perms);
        ObjectStore.put(request, "RationaleDialogFragmentCompat");
        // Showing a dialog after the manager has saved its state would commit after
        // onSaveInstanceState, which throws, so the call returns quietly and leaves the stored
        // request in place. The support manager offers isStateSaved on every API level, so no
        // version guard is needed here.
        if (support.isStateSaved()) {
            return;
        }
        compatFragment.show(support, "RationaleDialogFragmentCompat");
    }

    @Override
    public final Context getContext() {
        return host;
    }
}
