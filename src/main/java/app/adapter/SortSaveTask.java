/*
 * Writes the sort numbers captured by SortUpdateTask into the playlist_map table in one
 * transaction, with one update per item matched on playlist id and audio id. The playlist id is
 * the item set's modifiedTime. Custom sorting is switched on only when every update has gone
 * through without an exception.
 */
package app.adapter;

import app.score.StorageUtil;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.Iterator;

import app.db3.PlaylistMapDao;
import app.events2.AudioPlaylistManager;
import app.core.LocalPreference;

public final class SortSaveTask implements Runnable {
    public final SortUpdateTask updateTask;

    public SortSaveTask(SortUpdateTask sortUpdateTask) {
        this.updateTask = sortUpdateTask;
    }

    @Override
    public final void run() {
        String str;
        PlaylistMapDao playlistMapDao = PlaylistMapDao.getInstance();
        SortUpdateTask sortUpdateTask = this.updateTask;
        AudioItemSet audioItemSet = sortUpdateTask.adapter.itemSet;
        ArrayList arrayList = sortUpdateTask.list;
        // Declared outside the try so that the finally block can reach it.
        SQLiteDatabase sQLiteDatabase = null;
        try {
            sQLiteDatabase = playlistMapDao.getDatabase();
            sQLiteDatabase.beginTransaction();
            // One ContentValues object is reused; each put replaces the sort value, so each update
            // writes only the current item's number.
            ContentValues contentValues = new ContentValues();
            str = String.valueOf(audioItemSet.modifiedTime);
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                AudioItem audioItem = (AudioItem) it.next();
                contentValues.put("sort", Integer.valueOf(audioItem.sort));
                // Each row is matched on the pair of playlist id and audio id; an item with no
                // matching row changes nothing.
                sQLiteDatabase.update("playlist_map", contentValues, "p_id = ? and a_id = ?", new String[]{str, String.valueOf(audioItem.id)});
            }
            sQLiteDatabase.setTransactionSuccessful();
        } catch (Exception unused) {
            return;
        } finally {
            // Closes the database and releases the helper on both the success path and the failure
            // path.
            StorageUtil.close(sQLiteDatabase);
            playlistMapDao.releaseHelper();
        }
        // Reached only when the write succeeded. Custom sort is switched on both in memory
        // and in preferences.
        AudioPlaylistManager audioPlaylistManager = AudioPlaylistManager.getInstance();
        audioPlaylistManager.customSortEnabled = true;
        LocalPreference.getInstance().putBoolean("playlist_audio_custom_sort_enable", true);
    }
}
