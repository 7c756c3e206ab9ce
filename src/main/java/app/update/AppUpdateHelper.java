/*
 * Wraps the Play in-app update manager. checkForUpdate asks for the current AppUpdateInfo and
 * hands either outcome to an UpdateCallback; a failed request is passed on as null. The manager is
 * created on first use from the application held by ActivityTracker. At that moment this helper
 * registers itself as the manager's install-state listener, so download progress, a finished
 * download or a failure comes back through onStateUpdate. A finished download is installed at
 * once; every other handled status only shows a toast.
 */
package app.update;

import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.ActivityTracker;
import app.util3.LogUtils;
import app.util3.ToastUtils;

public final class AppUpdateHelper implements InstallStateUpdatedListener {
    /**
     * Null until getUpdateManager first runs. onStateUpdate reads this field directly, which works
     * because the listener is only registered once the manager exists.
     */
    public AppUpdateManager updateManager;

    public interface UpdateCallback {
        void onUpdateInfo(AppUpdateInfo info);
    }

    /**
     * 检查更新
     */
    public void checkForUpdate(UpdateCallback callback) {
        // The success and failure listeners both end in callback.onUpdateInfo, so each check
        // reaches the callback through a single method, with either the info or null.
        Task<AppUpdateInfo> appUpdateInfoTask = getUpdateManager().getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(new UpdateInfoSuccessListener(callback));
        appUpdateInfoTask.addOnFailureListener(new UpdateInfoFailureListener(callback));
    }

    public AppUpdateManager getUpdateManager() {
        if (updateManager == null) {
            // Registration happens only inside this null check, so the listener is added once per
            // manager instance.
            updateManager = AppUpdateManagerFactory.create(ActivityTracker.getInstance().application);
            updateManager.registerListener(this);
        }
        return updateManager;
    }

    @Override
    public void onStateUpdate(InstallState state) {
        boolean debug = LogUtils.DEBUG;
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            // A DOWNLOADED status triggers completeUpdate right away, with no prompt from this
            // helper.
            updateManager.completeUpdate();
        } else if (state.installStatus() == InstallStatus.PENDING) {
            Application context = ActivityTracker.getInstance().application;
            // The tracked application can be null; each toast branch is then skipped silently.
            if (context != null) {
                ToastUtils.showToastRes(context, R.string.app_update_pending);
            }
        } else if (state.installStatus() == InstallStatus.DOWNLOADING) {
            Application context = ActivityTracker.getInstance().application;
            if (context != null) {
                ToastUtils.showToastRes(context, R.string.app_update_downloading);
            }
        } else if (state.installStatus() == InstallStatus.UNKNOWN) {
            Application context = ActivityTracker.getInstance().application;
            if (context != null) {
                ToastUtils.showToastRes(context, R.string.app_update_download_failed);
            }
        } else if (state.installStatus() == InstallStatus.FAILED) {
            Application context = ActivityTracker.getInstance().application;
            if (context != null) {
                ToastUtils.showToastRes(context, R.string.update_install_failed);
            }
        }
    }
}
