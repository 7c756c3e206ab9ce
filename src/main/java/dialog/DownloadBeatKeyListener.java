package dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.download.DownloadManager;
import app.download.task.DownloadCache;
import app.update2.UpdateHelper;

/**
 * Back on the beat download dialog acts like its close button: the group's download is cancelled
 * and the dialog goes away.
 */
public final class DownloadBeatKeyListener implements DialogInterface.OnKeyListener {
    public final DownloadBeatDialog dialog;

    public DownloadBeatKeyListener(DownloadBeatDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        String tag = UpdateHelper.getSamplerTag(dialog.samplerGroup);
        if (DownloadCache.manager != null) {
            ((DownloadManager) DownloadCache.getManager()).cancelTag(tag);
        }
        dialog.dismissAllowingStateLoss();
        return true;
    }
}
