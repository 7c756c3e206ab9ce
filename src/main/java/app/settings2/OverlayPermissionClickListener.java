/*
 * Dialog button handler on the settings screen that opens the system page for the permission a
 * PermissionResult describes. A mode matching flag 2 opens the overlay-permission screen for this
 * package, and mode 32 opens the app's notification settings. Any other mode, and any launch that
 * fails, falls back to the helper's app-settings page. Every path ends by dismissing all
 * bottom-sheet dialogs.
 */
package app.settings2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.prisario.mix.activity.SettingActivity;

import app.permission.PermissionHelper;
import app.permission.PermissionResult;
import app.util3.LogUtils;
import app.flags.BitFlags;
import dialog3.BaseBottomSheetDialog;
import io.StreamUtils;

public final class OverlayPermissionClickListener implements DialogInterface.OnClickListener
{
    public final SettingActivity activity;

    public final PermissionResult permissionDialog;

    public OverlayPermissionClickListener(SettingActivity activity, PermissionResult permissionDialog)
    {
        this.activity = activity;
        this.permissionDialog = permissionDialog;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
        SettingActivity activity = this.activity;
        PermissionHelper permissionHelper = activity.permissionHelper;

        PermissionResult permissionResult = this.permissionDialog;
        int mode = permissionResult.mode;
        // The overlay branch tests the mode with BitFlags.matches, while the next branch needs
        // mode to equal 32 exactly.
        if (BitFlags.matches(mode, 2))
        {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            // The package: URI limits the settings screen to this app.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            if (!StreamUtils.startActivitySafely(activity, intent))
            {
                permissionHelper.openAppSettings(activity);
            }
        }
        else if (mode== 32)
        {
            try
            {
                Intent intent = new Intent();
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                // The APP_PACKAGE and CHANNEL_ID extras are added only from API 26 on; the
                // app_package and app_uid extras below are added on every version.
                if (Build.VERSION.SDK_INT >= 26)
                {
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    intent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
                }
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);

                if (!StreamUtils.startActivitySafely(activity, intent))
                {
                    permissionHelper.openAppSettings(activity);
                }
            } catch (Exception ex)
            {
                // Any exception while building or launching the intent falls back to the
                // app-settings page.
                boolean z3 = LogUtils.DEBUG;
                permissionHelper.openAppSettings(activity);
            }
        } else {
            permissionHelper.openAppSettings(activity);
        }

        // Runs after every branch, so the dialogs close whether or not a settings screen opened.
        BaseBottomSheetDialog.dismissAll();
    }
}
