/*
 * Permission helper for plain framework activities, built by PermissionsHelper.create when the
 * activity is not an AppCompatActivity. Permission queries and requests go through ActivityCompat.
 * showRationale uses the framework FragmentManager to show at most one RationaleDialogFragment. It
 * hands the dialog its request through ObjectStore, under the same string used as the fragment
 * tag.
 */
package permission.helper;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.permission2.PermissionDialogHelper;
import app.util3.ObjectStore;

import vc.RationaleRequest;
import vc.RationaleDialogFragment;

public final class ActivityPermissionsHelper extends PermissionsHelper<Activity> {

    public ActivityPermissionsHelper(Activity host) {
        super(host);
    }

    @Override
    public final boolean hasPermission(String perm) {
        // Returns the system's should-show-rationale answer for perm, which is not the same as
        // whether the permission is granted.
        return androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(host, perm);
    }

    @Override
    public final void requestPermissions(int requestCode, String... perms) {
        androidx.core.app.ActivityCompat.requestPermissions(host, perms, requestCode);
    }

    @Override
    public final void showRationale(int requestCode, PermissionDialogHelper dialogHelper, String... perms) {
        FragmentManager fm = host.getFragmentManager();
        // An existing dialog under this tag blocks a second one, so repeated calls don't stack
        // rationale dialogs.
        Fragment fragment = fm.findFragmentByTag("RationaleDialogFragment");
        if (fragment instanceof RationaleDialogFragment) {
            Log.d("BFPermissionsHelper", "Found existing fragment, not showing rationale.");
            return;
        }

        RationaleDialogFragment compatFragment = new RationaleDialogFragment();
        RationaleRequest request = new RationaleRequest(requestCode, dialogHelper, perms);
        // The request is stored before the state check, so it is kept in ObjectStore even when the
        // dialog ends up not shown.
        ObjectStore.put(request, "RationaleDialogFragment");
        // FragmentManager.isStateSaved exists only from API 26; on older versions the dialog is
        // shown without this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (fm.isStateSaved()) {
                return;
            }
        }
        if (!compatFragment.shown) {
            compatFragment.show(fm, "RationaleDialogFragment");
        }
    }

    @Override
    public final Context getContext() {
        return host;
    }
}
