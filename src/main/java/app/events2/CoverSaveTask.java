/*
 * Runnable that copies an image picked through an Intent into the app's covers folder. When the
 * copy succeeds, it stores the new file path as album_path in the database, pushes it to matching
 * items in both player channels and the repository, and notifies observers with a refresh followed
 * by an AudioItemTitle event. When the copy fails, it only shows a failure toast.
 */
package app.events2;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import app.db3.AudioDao;
import app.effect.PlayerManager;
import app.events.AudioItemTitle;
import app.media.ImagePicker;
import app.util3.FileUtils;
import app.util3.ToastUtils;

import audio.AudioRepository;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

public final class CoverSaveTask implements Runnable {
    public final AudioPlaylistManager owner;
    public final BaseDJMusicActivity activity;
    public final Intent intent;
    public final AudioItem item;

    public CoverSaveTask(AudioPlaylistManager owner, BaseDJMusicActivity activity, Intent intent, AudioItem item) {
        this.owner = owner;
        this.activity = activity;
        this.intent = intent;
        this.item = item;
    }

    @Override
    public final void run() {
        String desPath = FileUtils.getExternalFilesDirPath() + "covers/";
        // The current time in milliseconds becomes the file name, so saves made at different
        // milliseconds never reuse a name.
        String newName = System.currentTimeMillis() + "";
        Uri uri = ImagePicker.getUriFromIntent(this.intent);
        BaseDJMusicActivity baseDJMusicActivity = this.activity;
        String copyImageToFile = ImagePicker.copyImageToFile(baseDJMusicActivity, uri, desPath, newName);
        // copyImageToFile gives the saved path, or null when copying failed. The success toast is
        // shown before any database work.
        if (copyImageToFile != null) {
            ToastUtils.showToastRes(baseDJMusicActivity, R.string.succeed);
            AudioDao audioDao = AudioDao.getInstance();
            AudioItem audioItem = this.item;
            ContentValues values = new ContentValues();
            values.put("album_path", copyImageToFile);
            audioDao.updateItem(audioItem.id, values);

            StringUpdateCallback callback = new StringUpdateCallback(copyImageToFile);
            PlayerManager manager = PlayerManager.getInstance();
            manager.getChannel(0).fxController.updateMatching(audioItem, callback);
            manager.getChannel(1).fxController.updateMatching(audioItem, callback);
            AudioRepository.getInstance().setItemUrl(audioItem, copyImageToFile);
            // The refresh is sent before the item-change event, and the event's title field
            // carries the cover path, not a track title.
            this.owner.notifyListeners();

            AudioItemTitle event = new AudioItemTitle();
            event.item = audioItem;
            event.title = copyImageToFile;
            this.owner.notifyItemChanged(event);
            return;
        }
        ToastUtils.showToastRes(baseDJMusicActivity, R.string.failed);
    }
}
