/*
 * Resolves a storage file row to an AudioItem on a background thread, started from
 * AudioFolderFragment in special mode. A null result shows a failure toast; otherwise the item is
 * handed back on the UI thread.
 */
package app.ui.audio;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;

import app.media.AudioListHelper;
import app.storage.StorageNode;
import app.util3.ToastUtils;

import dj.music.mix.audio.effect.mixer.R;

public final class FolderOpenTask implements Runnable {
    public final AudioFolderFragment owner;
    public final StorageNode item;

    public FolderOpenTask(AudioFolderFragment owner, StorageNode item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        AudioItem audioItem = AudioListHelper.findOrCreateAudioItem(this.item);
        if (audioItem == null) {
            ToastUtils.showToastRes(owner.activity, R.string.failed);
        } else {
            ((BaseDJMusicActivity) owner.activity).runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // The activity is read when the UI runnable runs, and only an
                    // ActivityAudioLibrary is finished with the item; any other activity is left
                    // as it is.
                    BActivity activity = FolderOpenTask.this.owner.activity;
                    if (activity instanceof ActivityAudioLibrary) {
                        ((ActivityAudioLibrary) activity).finishWithAudioItem(audioItem);
                    }
                }
            });
        }
    }
}
