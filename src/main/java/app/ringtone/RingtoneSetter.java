/*
 * Starts assigning an audio item as ringtone, notification or alarm sound. When write-settings
 * permission is needed but not granted, it stores the request in the static pending fields and
 * opens the system permission screen for this package. Otherwise it clears those fields and runs
 * SetRingtoneTask on the shared ThreadPool.
 */
package app.ringtone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.LogUtils;
import app.util3.SdkChecker;
import app.util3.ToastUtils;

import app.thread.ThreadPool;

public final class RingtoneSetter {
    public static boolean pendingSetAsDefault = false;
    public static int pendingType = 0;
    public static long pendingAudioId = 0;

    @SuppressLint("NewApi")
    public static void setRingtone(int type, long audioId, Activity activity, boolean setAsDefault) {
        // Settings.System.canWrite exists only from API 23, which the SDK check guards; below that
        // no runtime grant is checked.
        if (SdkChecker.isSdkAtLeast(23) && !Settings.System.canWrite(activity)) {
            try {
                pendingAudioId = audioId;
                pendingType = type;
                pendingSetAsDefault = setAsDefault;
                Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityForResult(intent, 19263);
            } catch (Exception e) {
                boolean debug = LogUtils.DEBUG;
                // If the settings screen cannot be opened, pendingAudioId is reset so no request
                // stays pending, and a failure toast is shown.
                pendingAudioId = 0;
                ToastUtils.showToastRes(activity, R.string.dlg_ringtone_failed);
            }
            return;
        }
        pendingAudioId = 0;
        pendingType = 0;
        pendingSetAsDefault = false;
        ThreadPool.getInstance().execute(new SetRingtoneTask(type, audioId, activity, setAsDefault));
    }
}
