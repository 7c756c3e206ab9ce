/*
 * Maintains playlist_map, which links a playlist id to audio ids with a sort position. Callers
 * pass the playlist either as an AudioItemSet, whose modifiedTime is used as the id, or as a plain
 * id. The class can clear a playlist, append items while skipping ones already linked, or replace
 * the whole list in order. Each method gets the database and releases it in finally. The append
 * and replace steps run in one transaction each.
 */
package app.db3;

import app.score.StorageUtil;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PlaylistMapDao extends BaseAudioDao {

    public static PlaylistMapDao instance;

    public static PlaylistMapDao getInstance() {
        if (instance == null) {
            synchronized (PlaylistMapDao.class) {
                if (instance == null) instance = new PlaylistMapDao();
            }
        }
        return instance;
    }

    // 清空列表
    public void clearPlaylist(AudioItemSet itemSet) {
        try {
            // Removes every link of this playlist; the audio rows themselves stay.
            getDatabase().delete("playlist_map", "p_id"
                    + " = " + itemSet.modifiedTime, null);
        } catch (Exception e) {
            // 忽略异常
        } finally {
            releaseHelper();
        }
    }

    // 将音频添加到列表
    public int addItemsToPlaylist(List<AudioItem> audioItems, AudioItemSet itemSet) {
        SQLiteDatabase db = null;
        Cursor cursor = null, cursor2 = null;
        try {
            int count = 0;
            db = getDatabase();
            db.beginTransaction();
            // 先查询，防止重复
            Set<Long> idSet = new HashSet<>();
            // Reads the ids already linked inside the same transaction, so the check and the
            // inserts see the same data.
            cursor = db.rawQuery("select a_id from playlist_map"
                    + " where p_id = " + itemSet.modifiedTime, null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    idSet.add(cursor.getLong(0));
                }
            }
            cursor.close();
            List<AudioItem> needAddList = new ArrayList<>();
            for (AudioItem audio : audioItems) {
                // Skips ids already in the playlist, and items already queued in this call as
                // judged by AudioItem.equals.
                if (!idSet.contains(audio.id) && !needAddList.contains(audio))
                    needAddList.add(audio);
            }
            if (!needAddList.isEmpty()) {
                cursor2 = db.rawQuery("select max(sort) from "
                        + "playlist_map where p_id = "
                        + itemSet.modifiedTime, null);
                // New rows continue after the highest position, e.g. max sort 4 gives 5, 6, and so
                // on. An empty playlist yields NULL, which getInt reads as 0, so numbering starts
                // at 1.
                int sort = 1;
                if (cursor2 != null && cursor2.moveToNext()) sort = cursor2.getInt(0) + 1;
                for (AudioItem audio : needAddList) {
                    ContentValues values = new ContentValues();
                    values.put("p_id", itemSet.modifiedTime);
                    values.put("a_id", audio.id);
                    values.put("sort", sort++);
                    if (db.insert("playlist_map", null, values) != -1) count++;
                }
                // Only committed when there was something to add. With nothing new, the
                // transaction ends uncommitted, nothing was written, and 0 is returned.
                db.setTransactionSuccessful();
            }
            return count;
        } catch (Exception e) {
            // Returns -1 on error, and because success was not marked, any inserts already made
            // roll back.
            return -1;
        } finally {
            StorageUtil.closeCursor(cursor);
            StorageUtil.closeCursor(cursor2);
            StorageUtil.endTransaction(db);
            releaseHelper();
        }
    }

    // 更新列表
    public void replacePlaylistItems(ArrayList<AudioItem> audioList, long playlistId) {
        // Deletes all of the playlist's links and reinserts audioList in order with sort 1 to n,
        // all in one transaction. A failure rolls back and the old links remain. Unlike
        // addItemsToPlaylist, there is no duplicate check.
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            // 把该列表下的关联数据删除
            db.delete("playlist_map", "p_id = " + playlistId, null);
            // 添加数据
            ContentValues values = new ContentValues();
            int sort = 1;
            for (AudioItem audio : audioList) {
                // One ContentValues is reused, so it is cleared each pass before the three columns
                // are set again.
                values.clear();
                values.put("p_id", playlistId);
                values.put("a_id", audio.id);
                values.put("sort", sort++);
                db.insert("playlist_map", null, values);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 忽略异常
        } finally {
            StorageUtil.endTransaction(db);
            releaseHelper();
        }
    }

}
