/*
 * Runs one of five UI-side actions chosen by kind, casting target and argument to fit. Kind 0
 * pushes track states to the engine's activity, 1 finishes a CoverRequest with a saved item or a
 * failure, and 2 opens item selection for a newly created playlist. Kind 3 forwards an object to
 * AudioPlaylistManager.notifyItemChanged, and any other kind hands a picked Uri to a feedback
 * attachment listener. ActionRunnable queues kind 2 only after checking that the dialog's activity
 * is an ActivityAudioLibrary, which the cast in that case relies on.
 */
package app.audio;

import android.net.Uri;
import android.os.Handler;

import app.events2.AudioPlaylistManager;
import app.events2.CoverRequest;
import app.dialog3.NewPlaylistDialog;
import app.dialog3.RecordDialog;
import app.core.LocalPreference;
import app.dialog3.ImportCallback;
import app.thread.ThreadPool;
import app.util3.ActivityTracker;
import app.util3.ToastUtils;

import com.prisario.base.activity.BActivity;
import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.music.activity.ActivityFeedback;

import dj.music.mix.audio.effect.mixer.R;

public final class ActivityRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public ActivityRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ZenmeViaEngine engine = (ZenmeViaEngine) target;
                AudioChannel[] tracks = (AudioChannel[]) argument;
                boolean isMain = ThreadPool.isMainThread();
                // Off the main thread, a fresh copy of this runnable is posted to the engine's
                // main-looper handler, so the activity is touched only on the main thread. A null
                // activity drops the update.
                if (isMain) {
                    ZenmeViaActivity activity = engine.activity;
                    if (activity != null) {
                        activity.updateTrackStates(tracks);
                    }
                } else {
                    Handler handler = engine.handler;
                    handler.post(new ActivityRunnable(engine, tracks, 0));
                }
                return;
            case 1:
                CoverRequest request = (CoverRequest) target;
                AudioItem item = (AudioItem) argument;
                // A non-null item means the save succeeded, and the toast and owner notification
                // happen before the callback is looked at.
                if (item != null) {
                    ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.save_success);
                    request.owner.notifyListeners();
                    // A null callback ends handling right after the notification.
                    Object callback = request.callback;
                    if (callback != null) {
                        // The record dialog appears only when key_view_record is true, which
                        // defaults to false. The callback must then be an ImportCallback whose
                        // activity is a BaseActivity.
                        if (LocalPreference.getInstance().getBoolean("key_view_record", false)) {
                            RecordDialog dialog = new RecordDialog();
                            BaseActivity baseActivity = (BaseActivity)((ImportCallback)callback).activity;
                            dialog.show(baseActivity.getSupportFragmentManager(), (String) null);
                        }
                    }
                } else if (request.requestId < 1000L) {
                    ToastUtils.showToastRes(ActivityTracker.getInstance().application, R.string.record_failed_duration);
                }
                return;
            case 2:
                NewPlaylistDialog dialog2 = (NewPlaylistDialog) target;
                BActivity act = dialog2.activity;
                boolean landscape = ((ActivityAudioLibrary) act).requestLandscape;
                AudioItemSet item3 = (AudioItemSet) argument;
                ActivityAudioItemSelect.launch(act, item3, landscape);
                return;
            case 3:
                AudioPlaylistManager manager = (AudioPlaylistManager) target;
                manager.notifyItemChanged(argument);
                return;
            default:
                ActivityFeedback.AttachmentListener listener = (ActivityFeedback.AttachmentListener) target;
                Uri uri = (Uri) argument;
                listener.onUriPicked(uri);
        }
    }
}
