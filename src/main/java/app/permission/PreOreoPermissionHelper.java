/*
 * From API 26 up it uses the inherited notification check; below that it skips the check and
 * reports status 0 for mode 32.
 */
package app.permission;

import com.prisario.mix.activity.SettingActivity;

import app.util3.SdkChecker;

public final class PreOreoPermissionHelper extends PermissionHelper {
    @Override
    public final PermissionResult getPermissionState(SettingActivity activity) {
        return SdkChecker.isSdkAtLeast(26) ? super.getPermissionState(activity) : PermissionResult.create(32);
    }
}
