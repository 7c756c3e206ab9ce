/*
 * Reads and writes rows of the audio table and removes their playlist links. Each public method
 * gets the database from the base class and releases it in finally. Errors are swallowed: insert
 * and update return false, the list queries return whatever they collected so far, and deletion
 * ends its transaction unmarked. Rows become AudioItem objects through fromCursor. queryItems
 * chooses its SQL from the set's type, and for some types it gives repeated ids new queue ids
 * taken from AudioItem.maxQueueId.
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

public final class AudioDao extends BaseAudioDao {

    public static AudioDao instance;

    /**
     * Creates one shared AudioDao on first call, using the double-checked lock so that concurrent
     * first calls build only one.
     */
    public static AudioDao getInstance() {
        if (instance == null) {
            synchronized (AudioDao.class) {
                if (instance == null) instance = new AudioDao();
            }
        }
        return instance;
    }

    // 添加音频
    public boolean insertItem(AudioItem item) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = BaseAudioDao.toContentValues(item);
            // A non-zero id is written into _id, so with CONFLICT_REPLACE an existing row with
            // that id is replaced. Id 0 leaves _id out, so SQLite assigns the row id.
            if (item.id != 0) {
                values.put("_id", item.id);
            }
            long id = db.insertWithOnConflict("audio", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
            // The returned row id is written back only for a new item, e.g. an item with id 0
            // stored as row 42 leaves with item.id = 42.
            if (id != -1 && item.id == 0) item.id = id;
            return id != -1;
        } catch (Exception e) {
            // 忽略异常
        } finally {
            releaseHelper();
        }
        return false;
    }

    // 更新音频
    public boolean updateItem(long id, ContentValues values) {
        int update = -1;
        try {
            // Touches only the row with this id. The result is true only if at least one row
            // changed, and an exception leaves update at -1, so it returns false.
            String where = "_id = " + id;
            update = getDatabase().update("audio", values, where, null);
        } catch (Exception e) {
            // 忽略异常
        } finally {
            releaseHelper();
        }
        return update > 0;
    }

    // 音乐列表
    public ArrayList<AudioItem> queryItems(AudioItemSet itemSet) {
        ArrayList<AudioItem> audioList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            String sql = null;
            String[] selectionArgs = null;
            // When this is true, a row whose _id was already seen gets a fresh queueId from the
            // shared counter maxQueueId. Repeats of one audio in a playlist then stay distinguishable.
            boolean needCheckRepeat = com.bumptech.glide.manager.b_2.C(itemSet.type);
            Set<Long> idSet = new HashSet<>();
            // Types -7 and -1 list every audio with a positive id and state 0. -4 filters by
            // folder from description, -3 by artist from title and -2 by album from title. -10,
            // -9, -8 and -6 join playlist_map, using modifiedTime as the playlist id. Any other
            // type leaves sql null and returns an empty list.
            switch (itemSet.type) {
                case -7:
                case -1:
                    sql = "select * from audio where _id > 0 and state = 0";
                    break;
                case -4:
                    sql = "select * from audio where _id > 0 and state = 0 and folder = ?";
                    selectionArgs = new String[]{itemSet.description};
                    break;
                case -3:
                    sql = "select * from audio where _id > 0 and state = 0 and artist = ?";
                    selectionArgs = new String[]{itemSet.title};
                    break;
                case -2:
                    sql = "select * from audio where _id > 0 and state = 0 and album = ?";
                    selectionArgs = new String[]{itemSet.title};
                    break;
                case -10:
                case -9:
                case -8:
                case -6:
                    // The joined map_sort column is what fromCursor uses to replace each item's
                    // sort with its position in the playlist.
                    sql = "select audio.*, map.sort map_sort from audio inner join (select a_id, sort from playlist_map where p_id = ?) as map on map.a_id = audio._id where state = 0";
                    selectionArgs = new String[]{itemSet.modifiedTime + ""};
                    break;
            }
            if (sql != null) {
                cursor = db.rawQuery(sql, selectionArgs);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        AudioItem item = AudioDao.fromCursor(cursor);
                        if (needCheckRepeat) {
                            // For example, rows with ids 5, 7, 5: the second 5 gets maxQueueId + 1
                            // and the counter stays raised. First occurrences keep the queueId
                            // fromCursor left them.
                            if (idSet.contains(item.id)) {
                                item.queueId = ++AudioItem.maxQueueId;
                            } else {
                                idSet.add(item.id);
                            }
                        }
                        audioList.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // 忽略异常
        } finally {
            // The cursor is closed before the database is released, on success and on failure
            // alike.
            StorageUtil.closeCursor(cursor);
            releaseHelper();
        }
        return audioList;
    }

    // _id 小于 0 的音频
    public ArrayList<AudioItem> queryHiddenItems() {
        ArrayList<AudioItem> hiddenList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            // Negative ids are exactly the rows that every query in queryItems excludes with _id >
            // 0. State is not filtered here.
            cursor = db.rawQuery("select * from audio where _id < 0", null);
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    hiddenList.add(AudioDao.fromCursor(cursor));
                }
            }
        } catch (Exception e) {
            // 忽略异常
        } finally {
            StorageUtil.closeCursor(cursor);
            releaseHelper();
        }
        return hiddenList;
    }

    // 删除音频
    public void deleteItems(List<AudioItem> audioItems) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            // All deletes for all items share one transaction, so a failure partway through leaves
            // none of them applied.
            db.beginTransaction();
            for (AudioItem audio : audioItems) {
                db.delete("audio", "_id = " + audio.id, null);
                // Removes the item's playlist links too, so no playlist_map row keeps pointing at
                // a deleted audio.
                db.delete("playlist_map", "a_id = " + audio.id, null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // 忽略异常
        } finally {
            // If any delete threw, setTransactionSuccessful was never reached, so ending the
            // transaction rolls every delete back.
            StorageUtil.endTransaction(db);
            releaseHelper();
        }
    }

}
