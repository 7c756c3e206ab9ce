/*
 * Shows or hides the update marker on the settings screen's check-update item, based on an
 * AppUpdateInfo result. A null info hides the marker. When no settings activity is tracked, the
 * result is dropped.
 */
package app.update;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.prisario.mix.activity.SettingActivity;

import app.util3.ViewUtils;

public final class SettingUpdateCallback implements AppUpdateHelper.UpdateCallback {
    public final UpdateController controller;

    public SettingUpdateCallback(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public void onUpdateInfo(AppUpdateInfo info) {
        boolean showTip = false;
        // The type test fails only when IMMEDIATE is the sole allowed type. Unlike the home check,
        // a downloading status still shows the marker.
        if (info != null
                && (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) || !info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                && info.installStatus() != InstallStatus.INSTALLED
                && info.updateAvailability() != UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            showTip = true;
        }
        SettingActivity activity = controller.currentSettingActivity;
        if (activity != null) {
            // setHidden takes the negation, so showTip true makes the marker visible.
            ViewUtils.setHidden(activity.checkUpdateItem.getSelectBox(), !showTip);
        }
    }
}
