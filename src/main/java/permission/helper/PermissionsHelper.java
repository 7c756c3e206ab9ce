/*
 * Base for permission helpers that bind permission queries, requests and rationale dialogs to one
 * host. create picks the subclass by activity type, so the matching support or framework fragment
 * manager is used. Callers then work only through the abstract methods.
 */
package permission.helper;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.permission2.PermissionDialogHelper;

public abstract class PermissionsHelper<T> {

    /**
     * The host that subclasses pass to ActivityCompat and to their fragment manager; it is fixed
     * for the helper's whole life.
     */
    public final T host;

    public PermissionsHelper(T host) {
        this.host = host;
    }

    // 静态工厂方法：返回 PermissionsHelper<? extends Activity>
    public static PermissionsHelper<? extends Activity> create(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            return new AppCompatPermissionsHelper((AppCompatActivity) activity);
        } else {
            return new ActivityPermissionsHelper(activity);
        }
    }

    public abstract boolean hasPermission(String permission);
    public abstract void requestPermissions(int requestCode, String... perms);
    public abstract void showRationale(int requestCode, PermissionDialogHelper rationale, String... perms);
    public abstract Context getContext();
}
