/*
 * Passes the AppUpdateInfo from a successful request straight to the callback. Together with
 * UpdateInfoFailureListener, this gives checkForUpdate a single callback method for both outcomes.
 */
package app.update;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;

import app.util3.LogUtils;

public final class UpdateInfoSuccessListener implements OnSuccessListener<AppUpdateInfo> {
    public final AppUpdateHelper.UpdateCallback callback;

    public UpdateInfoSuccessListener(AppUpdateHelper.UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        boolean debug = LogUtils.DEBUG;
        callback.onUpdateInfo(info);
    }
}
