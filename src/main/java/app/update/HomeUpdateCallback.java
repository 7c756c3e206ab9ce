/*
 * Decides what the home screen does with a fresh AppUpdateInfo. An update must be available, and
 * not installed or downloading, while the home activity is tracked. The handler then picks an
 * update type and respects a stored opt-out. After that it either shows a bottom sheet asking to
 * install an already downloaded update, or starts the Play update flow. Whenever something is
 * shown, it raises a dialog counter and resets an open counter in the controller's preference
 * store.
 */
package app.update;

import android.content.res.Configuration;
import android.os.Build;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.prisario.mix.activity.HomeActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.HashMap;

import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.LogUtils;
import app.util3.SdkChecker;
import app.util3.StateDrawableFactory;
import app.prefs.PreferenceStore;
import dialog3.BaseBottomSheetDialog;
import dialog3.CustomViewDialog;

public final class HomeUpdateCallback implements AppUpdateHelper.UpdateCallback {
    public final UpdateController controller;

    public HomeUpdateCallback(UpdateController controller) {
        this.controller = controller;
    }

    @Override
    public void onUpdateInfo(AppUpdateInfo info) {
        // A failed check arrives as null and stops here, as do a missing home activity and the
        // installed, downloading and not-available cases.
        if (this.controller.homeActivity != null && info != null && info.installStatus() != InstallStatus.INSTALLED
                && info.installStatus() != InstallStatus.DOWNLOADING && info.updateAvailability() != UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            // Flexible wins when both types are allowed. A value of -1 means neither type is
            // allowed, and the method returns before any counter is touched.
            int updateType = info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) ? AppUpdateType.FLEXIBLE
                    : info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) ? AppUpdateType.IMMEDIATE : -1;
            if (updateType == -1) return;
            PreferenceStore prefs = controller.prefs;
            // A stored true under this key turns the reminder off entirely, including the counter
            // update.
            if (prefs.getBoolean("KEY_HIDE_UPDATE_REMINDER", false)) return;
            boolean debug = LogUtils.DEBUG;
            boolean shown;
            // With DOWNLOADED the update is already on the device, so the user is only asked to
            // install it; any other status starts the Play flow instead.
            if (info.installStatus() == InstallStatus.DOWNLOADED) {
                HomeActivity activity = controller.homeActivity;
                CustomViewDialog.CustomViewParams params = new CustomViewDialog.CustomViewParams();
                DensityUtil.sp2px(activity, 20f);
                DensityUtil.sp2px(activity, 16f);
                DensityUtil.sp2px(activity, 18f);
                params.horizontalMargin = DensityUtil.dp2px(activity, 12f);
                StateDrawableFactory.createSolidStateDrawable(0x1A000000);
                StateDrawableFactory.createSolidStateDrawable(0x1A000000);
                // 内容视图
                params.applyDefaults();
                params.customView = activity.getLayoutInflater().inflate(R.layout.update_dialog_install_tip, null);
                params.horizontalMargin = 0;
                params.paddingLeft = 0;
                params.paddingRight = 0;
                params.paddingTop = 0;
                params.paddingBottom = 0;
                TextView title = params.customView.findViewById(R.id.update_install_title);
                TextView message = params.customView.findViewById(R.id.update_install_message);
                TextView confirm = params.customView.findViewById(R.id.update_install_confirm);
                TextView cancel = params.customView.findViewById(R.id.update_install_cancel);
                boolean isDayTheme = true;
                // Night mode is only read on API 24 and above; below that the day palette is used.
                if (SdkChecker.isSdkAtLeast(Build.VERSION_CODES.N)) {
                    // Masking keeps only the night bit, so the comparison is true only when night
                    // mode is on.
                    int nightFlags = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_YES;
                    if (nightFlags == Configuration.UI_MODE_NIGHT_YES) {
                        isDayTheme = false;
                    }
                }
                float radius = DensityUtil.dp2px(activity, 2f);
                int bgColor;
                int textColor;
                int subTextColor;
                if (isDayTheme) {
                    bgColor = 0xFFFFFFFF;
                    textColor = 0xDE000000;
                    subTextColor = 0x8A000000;
                    cancel.setBackground(DrawableFactory.createRippleRoundRect(radius, 0, 0x26000000));
                    params.background = DrawableFactory.createRoundRect(radius, bgColor);
                } else {
                    bgColor = 0xFF202124;
                    textColor = 0xFFFFFFFF;
                    subTextColor = 0xB3FFFFFF;
                    cancel.setBackground(DrawableFactory.createRippleRoundRect(radius, 0, 0x26FFFFFF));
                    params.background = DrawableFactory.createRoundRect(radius, bgColor);
                }
                title.setTextColor(textColor);
                message.setTextColor(subTextColor);

                confirm.setTextColor(0xFFFFFFFF);
                // Confirm keeps the same green fill and white text in both themes. Only the cancel
                // ripple and the sheet background follow the theme.
                confirm.setBackground(DrawableFactory.createRippleRoundRect(radius, 0xFF02865F, 0x26FFFFFF));
                cancel.setTextColor(0xFF02865F);
                cancel.setOnClickListener(new DismissClickListener());
                // Confirm installs through the controller's helper; cancel just dismisses.
                confirm.setOnClickListener(new InstallClickListener(controller));
                int flags = CustomViewDialog.DEFAULT_FLAGS;
                // A finishing activity gets no sheet, yet shown is still set to true below, so the
                // counters change anyway.
                if (!activity.isFinishing()) {
                    // A sheet already registered under this params key for the activity is reused
                    // instead of creating a second one.
                    BaseBottomSheetDialog dialog = (BaseBottomSheetDialog) BaseBottomSheetDialog.instances.get(params.getKey(activity));
                    if (dialog == null) {
                        dialog = new CustomViewDialog(activity, params);
                    }
                    dialog.show();
                }
                shown = true;
            } else {
                HomeActivity activity = controller.homeActivity;
                AppUpdateHelper helper = controller.appUpdateHelper;
                try {
                    // 1059 is the request code the activity result will carry. The boolean return
                    // says whether the flow started, and an exception counts as not shown.
                    shown = helper.getUpdateManager().startUpdateFlowForResult(info, updateType, activity, 1059);
                } catch (Exception e) {
                    boolean logEnabled = LogUtils.DEBUG;
                    shown = false;
                }
            }
            if (shown) {
                HashMap<String, Object> prefs_map = new HashMap<>();
                // Example: a stored dialog count of 2 becomes 3, and the open count is reset to 0,
                // in one putValues call.
                prefs_map.put("KEY_DIALOG_COUNT", prefs.getInt("KEY_DIALOG_COUNT", 0) + 1);
                prefs_map.put("KEY_OPEN_COUNT", 0);
                prefs.putValues(prefs_map);
            }
        }
    }
}
