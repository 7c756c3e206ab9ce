package vc;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: checks, requests (with the app's explanation first when the system asks
 * for one) and the hand-back of the results.
 */
public final class PermissionUtils {

    /** Receives the granted and the denied permissions of a request. */
    public interface PermissionCallback {
        void handlePermissionResult(int requestCode, ArrayList results);

        void onPermissionDenied(int requestCode, List<String> results);
    }

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the request's permissions; when all are held the host gets them as granted at once.
     * When the system wants an explanation, the app's explanation comes first.
     */
    public static void request(PermissionRequest request) {
        Object host = request.helper.host;
        if (hasPermissions(request.helper.getContext(), request.permissions)) {
            int[] results = new int[request.permissions.length];
            handleResult(request.requestCode, request.permissions, results, host);
            return;
        }
        boolean showRationale = false;
        if (host instanceof Activity) {
            for (String permission : request.permissions) {
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale((Activity) host, permission);
            }
        }
        if (showRationale) {
            request.helper.showRationale(request.requestCode, request.dialogHelper, request.permissions);
        } else {
            request.helper.requestPermissions(request.requestCode, request.permissions);
        }
    }

    /** Splits the results into granted and denied and hands each list to the receivers. */
    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallback) {
                if (!granted.isEmpty()) {
                    ((PermissionCallback) receiver).handlePermissionResult(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallback) receiver).onPermissionDenied(requestCode, denied);
                }
            }
        }
    }
}
