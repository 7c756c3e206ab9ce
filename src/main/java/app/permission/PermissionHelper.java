/*
 * Base permission helper. getPermissionState reports whether notifications are enabled, and
 * openAppSettings opens the system app-details screen for this package. buildPermissionDescription
 * turns a mode value into user-facing text. Subclasses override the first two methods to change
 * the check or the screen.
 */
package app.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prisario.mix.activity.SettingActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.flags.BitFlags;

import io.StreamUtils;

import androidx.core.app.NotificationManagerCompat;

public abstract class PermissionHelper {
    public PermissionResult getPermissionState(SettingActivity activity) {
        // Disabled notifications give status 1 with the notification text, built with the activity
        // as context.
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            String description = buildPermissionDescription(activity, 32);
            return new PermissionResult(1, description, 32);
        }
        // Enabled notifications give status 0; the text is the same but is built from the tracked
        // Application.
        return PermissionResult.create(32);
    }

    public boolean openAppSettings(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return StreamUtils.startActivitySafely(context, intent);
    }

    /**
     * Appends one string resource for each of 2, 4, 8, 16 and 32 that BitFlags.hasFlag finds in
     * mode, in that fixed order; if none match, the result is an empty string.
     */
    public static String buildPermissionDescription(Context context, int mode) {
        StringBuilder sb = new StringBuilder();
        if (BitFlags.hasFlag(mode, 2)) {
            sb.append(context.getString(R.string.permission_des_float_window));
        }
        if (BitFlags.hasFlag(mode, 4)) {
            // A space is added only after earlier text, so two matches give "A B" with no leading
            // or trailing space.
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(context.getString(R.string.permission_des_lock_screen));
        }
        if (BitFlags.hasFlag(mode, 8)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(context.getString(R.string.permission_des_background_activity));
        }
        if (BitFlags.hasFlag(mode, 16)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(context.getString(R.string.permission_des_shortcut));
        }
        if (BitFlags.hasFlag(mode, 32)) {
            if (sb.length() > 0) {
                sb.append(" ");
            }
            sb.append(context.getString(R.string.permission_des_notification));
        }
        return sb.toString();
    }
}
