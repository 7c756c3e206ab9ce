/*
 * Turns a failed update-info request into a null result for the callback, so each callback handles
 * failure on the same path as missing info.
 */
package app.update;

import com.google.android.gms.tasks.OnFailureListener;

import app.util3.LogUtils;

public final class UpdateInfoFailureListener implements OnFailureListener {
    public final AppUpdateHelper.UpdateCallback callback;

    public UpdateInfoFailureListener(AppUpdateHelper.UpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exception) {
        boolean debug = LogUtils.DEBUG;
        callback.onUpdateInfo(null);
    }
}
