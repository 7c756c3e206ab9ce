/*
 * Handles the outcome of a rename started from RenameAudioDialog. On success, meaning a non-null
 * item, it shows a toast and closes the dialog. It then clears PlaybackManager's current audio if
 * that was the renamed file, and tells ClipboardEvents and AudioPlaylistManager the new path and
 * title. On failure it shows an error toast.
 */
package app.dialog;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import app.events.AudioItemPathPair;
import app.events2.AudioPlaylistManager;
import app.media3.AudioMediaItem;
import app.media3.MediaOps;
import app.mixer2.ClipboardEvents;
import app.mixer2.PlaybackManager;
import app.model.AudioChangeEvent;
import app.util3.ToastUtils;

import dj.music.mix.audio.effect.mixer.R;

import java.util.Collections;

public final class RenameResultCallback implements MediaOps.ItemCallback {
    public final RenameAudioDialog dialog;
    public final BaseActivity activity;

    public RenameResultCallback(RenameAudioDialog dialog, BaseActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onItem(AudioMediaItem item) {
        if (item != null) {
            ToastUtils.showToastRes(activity, R.string.rename_success);
            dialog.dismissAllowingStateLoss();
            // The events below are built from the object returned by copy(), not from the one held
            // in item.
            Audio audio = ((Audio) item.item).copy();

            PlaybackManager playbackManager = PlaybackManager.getInstance();
            // The one-element list's contains is true only when the current audio equals the copy.
            // A null current audio never matches.
            if (Collections.singletonList(audio).contains(playbackManager.getCurrentAudio())) {
                playbackManager.clearAudio();
            }
            // 告诉ClipboardEvents成员该项数据已更改
            AudioChangeEvent changeEvent = new AudioChangeEvent();
            changeEvent.audio = audio;
            changeEvent.path = item.path;
            ClipboardEvents.getInstance().notifyEvent(changeEvent);
            ClipboardEvents.getInstance().notifyChanged();
            AudioPlaylistManager.getInstance().notifyItemChanged(new AudioItemPathPair(audio, item.path));
            AudioPlaylistManager.getInstance().setTitle(audio, item.path);
        } else {
            // The failure toast uses the dialog's activity, not the one passed to the constructor.
            ToastUtils.showToastRes(dialog.activity, R.string.failed);
        }
    }
}
