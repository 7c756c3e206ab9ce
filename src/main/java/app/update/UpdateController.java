/*
 * Singleton that ties the update helper to the app's activities. It keeps references to the home
 * and settings activities and clears them on tracker event type 6. Manual checks run through
 * UpdateCheckTask, which stamps checkToken with its start time. A result is acted on only while
 * that token still matches; a 5-second timeout or a dismissed dialog resets it to 0, so late
 * results are dropped. The preference store here holds the reminder counters used by
 * HomeUpdateCallback.
 */
package app.update;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.prisario.mix.activity.HomeActivity;
import com.prisario.mix.activity.SettingActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.prefs.PreferenceStore;
import app.util3.ActivityTracker;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import app.util3.ToastUtils;
import dialog3.BaseBottomSheetDialog;

public final class UpdateController implements ActivityTracker.ActivityEventListener {
    @SuppressLint("StaticFieldLeak")
    public static UpdateController instance;
    public boolean autoCheckDone = false;
    public boolean updateShown = false;
    public HomeActivity homeActivity;
    public SettingActivity settingActivity;
    public SettingActivity secondarySettingActivity;
    /**
     * Read by SettingUpdateCallback; it is cleared together with secondarySettingActivity when
     * that activity's event arrives.
     */
    public SettingActivity currentSettingActivity;
    /**
     * Start time of the newest manual check, or 0 once that check has been cancelled. Each task
     * compares it with its own start time, so only the latest task acts.
     */
    public long checkToken;
    public final AppUpdateHelper appUpdateHelper = new AppUpdateHelper();
    public final PreferenceStore prefs = new PreferenceStore("prisario_app_update");

    public static UpdateController getInstance() {
        if (instance == null) {
            synchronized (UpdateController.class) {
                // Checked again under the class lock, so threads racing past the first check still
                // create a single controller.
                if (instance == null) {
                    instance = new UpdateController();
                }
            }
        }
        return instance;
    }

    @Override
    public void onEvent(ActivityTracker.ActivityEvent event) {
        switch (event.eventType) {
            // For event type 6, whichever tracked activity matches the event's context loses its
            // reference; other event types are ignored.
            case 6:
                if (event.context == homeActivity) {
                    homeActivity = null;
                } else if (event.context == settingActivity) {
                    // Sheets tied to this settings activity are dismissed before the reference is
                    // cleared, because dismissByActivity needs the activity.
                    BaseBottomSheetDialog.dismissByActivity(settingActivity);
                    settingActivity = null;
                } else if (event.context == secondarySettingActivity) {
                    secondarySettingActivity = null;
                    currentSettingActivity = null;
                }
                break;
            default:
                break;
        }
    }

    public final class UpdateCheckTask implements AppUpdateHelper.UpdateCallback, Runnable {
        public final long startTime;

        public UpdateCheckTask() {
            startTime = SystemClock.elapsedRealtime();
            // A newer task overwrites an older task's token here, which makes the older task
            // ignore its own result.
            UpdateController.this.checkToken = startTime;
            // 5秒后仍未收到回调则中断更新检查
            MainThreadHandler.getInstance().postDelayed(this, 5000);
        }

        UpdateController getController() {
            return UpdateController.this;
        }

        @Override
        public void onUpdateInfo(AppUpdateInfo info) {
            // The timeout is cancelled first, even when this result turns out to be stale.
            MainThreadHandler.getInstance().removeCallbacks(this);
            if (UpdateController.this.checkToken != startTime) {
                return;
            }
            // Results are held until at least 2000 ms after the start. A reply at 500 ms waits
            // another 1500 ms; a reply at 2300 ms gives -300 and is shown at once.
            final long delay = 2000 - (SystemClock.elapsedRealtime() - startTime);
            if (delay > 0) {
                MainThreadHandler.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateResult(info);
                    }
                }, delay);
            } else {
                showUpdateResult(info);
            }
        }

        public void showUpdateResult(AppUpdateInfo info) {
            // Checked again because the token can be reset to 0 by a dismissal during the delay.
            if (checkToken != startTime) {
                return;
            }
            // Acts only while a settings activity is tracked; otherwise the result is dropped
            // without any feedback.
            if (settingActivity != null) {
                BaseBottomSheetDialog.dismissByActivity(settingActivity);
                if (info == null) {
                    ToastUtils.showToastRes(settingActivity, R.string.app_update_not_available);
                    return;
                }
                int updateType = -1;
                if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    updateType = AppUpdateType.FLEXIBLE;
                } else if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    updateType = AppUpdateType.IMMEDIATE;
                }

                // Installed, not available or no allowed type all produce the same no-update
                // toast.
                if (info.installStatus() == InstallStatus.INSTALLED || info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE || updateType == -1) {
                    ToastUtils.showToastRes(settingActivity, R.string.app_update_not_available);
                    return;
                }
                if (info.installStatus() == InstallStatus.DOWNLOADING) {
                    ToastUtils.showToastRes(settingActivity, R.string.app_update_downloading);
                    return;
                }
                boolean installed = false;
                // A downloaded update is installed directly. Otherwise the Play flow starts with
                // request code 1059, and its boolean return tells whether it started.
                if (info.installStatus() == InstallStatus.DOWNLOADED) {
                    // 下载完成等待安装
                    try {
                        appUpdateHelper.getUpdateManager().completeUpdate();
                        installed = true;
                    } catch (Exception e) {
                        boolean debug = LogUtils.DEBUG;
                    }
                } else {
                    try {
                        installed = appUpdateHelper.getUpdateManager().startUpdateFlowForResult(
                                info,
                                updateType,
                                settingActivity,
                                1059
                        );
                    } catch (Exception e) {
                        boolean debug = LogUtils.DEBUG;
                    }
                    boolean debug = LogUtils.DEBUG;
                }
                // A thrown exception and a false return from the flow both end in the
                // install-failed toast.
                if (!installed) {
                    ToastUtils.showToastRes(settingActivity, R.string.update_install_failed);
                }
            }
        }

        @Override
        public void run() {
            // A positive token means the check is still pending. The timeout then cancels it by
            // setting the token to 0, so a later showUpdateResult returns early. It also closes
            // every sheet.
            if (UpdateController.this.checkToken > 0) {
                boolean debug = LogUtils.DEBUG;
                UpdateController.this.checkToken = 0;
                BaseBottomSheetDialog.dismissAll();
                ToastUtils.showToastRes(settingActivity, R.string.app_update_not_available);
            }
        }
    }
}
