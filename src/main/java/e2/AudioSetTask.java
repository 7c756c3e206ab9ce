/*
 * Runnable that sets a playlist's cover from an image picker result. It copies the image named by
 * the intent into the covers folder under the external files path. It then writes the copy's path
 * into the playlist table, updates the in-memory set and tells the manager's listeners. A failed
 * copy or write shows a failure toast and leaves the set untouched.
 */
package e2;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import app.db3.AudioDao;
import app.events.AudioItemSetHolder;
import app.events2.AudioPlaylistManager;
import app.media.ImagePicker;
import app.util3.FileUtils;
import app.util3.ToastUtils;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

/**
 * Work on a playlist picked from a screen. Action 1: copies the picked image into the covers
 * folder and makes it the playlist's cover (the playlist row's album_path).
 */
public final class AudioSetTask implements Runnable {
    public final AudioPlaylistManager owner;
    public final BaseDJMusicActivity activity;
    public final Intent intent;
    public final AudioItemSet itemSet;
    public final int action;

    public AudioSetTask(AudioPlaylistManager owner, BaseDJMusicActivity activity, Intent intent, AudioItemSet itemSet, int action) {
        this.owner = owner;
        this.activity = activity;
        this.intent = intent;
        this.itemSet = itemSet;
        this.action = action;
    }

    @Override
    public final void run() {
        if (action != 1) {
            return;
        }
        String desPath = FileUtils.getExternalFilesDirPath() + "covers/";
        // The current time in milliseconds names the copy, so a new cover does not overwrite an
        // older one.
        String newName = System.currentTimeMillis() + "";
        Uri uri = ImagePicker.getUriFromIntent(intent);
        String copied = ImagePicker.copyImageToFile(activity, uri, desPath, newName);
        if (copied == null) {
            ToastUtils.showToastRes(activity, R.string.failed);
            return;
        }
        AudioDao audioDao = AudioDao.getInstance();
        ContentValues values = new ContentValues();
        values.put("album_path", copied);
        try {
            // The playlist's row id is kept in the set's modifiedTime.
            audioDao.getDatabase().update("playlist", values, "_id = ?", new String[]{String.valueOf(itemSet.modifiedTime)});
        } catch (Exception e) {
            ToastUtils.showToastRes(activity, R.string.failed);
            return;
        } finally {
            // The helper is released on every path, including the early return after a failed
            // write.
            audioDao.releaseHelper();
        }
        // The set's albumPath changes only after the row was written, so memory and table agree
        // before listeners are told.
        itemSet.albumPath = copied;
        ToastUtils.showToastRes(activity, R.string.succeed);
        owner.notifyListeners();
        owner.notifyItemChanged(new AudioItemSetHolder(itemSet));
    }
}
