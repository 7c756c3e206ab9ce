/*
 * Opens the MIUI permission editor for this app. It reads the MIUI version name through getprop
 * and picks a security center activity class for versions 6 to 9. For any other outcome it
 * launches the intent with only its action and package extra.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import app.consent.Utils;

import io.StreamUtils;

public final class MiuiPermissionHelper extends PermissionHelper {
    @Override
    public final boolean openAppSettings(Context context) {
        int vc = -1;
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.putExtra("extra_pkgname", context.getPackageName());
        String miui = null;
        BufferedReader bufferedReader = null;
        Process process = null;
        // Reads the MIUI version name (e.g. "V8") from the system properties
        try {
            process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            miui = bufferedReader.readLine();
        } catch (IOException e) {
        } finally {
            // The reader is closed and the child process destroyed whether or not the read
            // succeeded.
            StreamUtils.closeQuietly(bufferedReader);
            if (process != null) {
                process.destroy();
            }
        }
        // More than one character is required because substring(1) drops the leading letter; a
        // lone "V" would leave nothing to parse, so vc stays -1.
        if (miui != null && miui.length() > 1) {
            vc = Utils.parseIntOr(-1, miui.substring(1));
        }
        // Versions 6 and 7 and versions 8 and 9 target different activity classes; every other
        // value, including -1, keeps the plain action intent.
        if (vc == 6 || vc == 7) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        } else if (vc == 8 || vc == 9) {
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        }
        return StreamUtils.startActivitySafely(context, intent);
    }
}
