/*
 * Answers questions about playlists and folders: whether a playlist name is taken, and which
 * folders hold audio and how many. Each method gets the database, reads one cursor, then closes
 * the cursor and releases the database in finally. A failed query yields false or the partly
 * filled list.
 */
package app.db3;

import app.score.StorageUtil;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mix.data.AudioItemSet;

import java.util.ArrayList;

import app.util3.FileUtils;

// 列表和文件夹
@SuppressLint("Range")
public final class PlaylistFolderDao extends BaseAudioDao {

    public static PlaylistFolderDao instance;

    public static PlaylistFolderDao getInstance() {
        if (instance == null) {
            synchronized (PlaylistFolderDao.class) {
                if (instance == null) instance = new PlaylistFolderDao();
            }
        }
        return instance;
    }

    // 列表是否存在
    public boolean playlistExists(String name) {
        boolean exists = false;
        Cursor cursor = null;
        try {
            // Counts playlists with exactly this name. An exception leaves exists false, so a
            // failed lookup reads as "not present".
            String sql = "select count([_id]) from playlist where [name] = ?";
            cursor = getDatabase().rawQuery(sql, new String[]{name});
            if (cursor != null && cursor.moveToNext() && cursor.getInt(0) > 0) {
                exists = true;
            }
        } catch (Exception e) {
            // 忽略异常
        } finally {
            StorageUtil.closeCursor(cursor);
            releaseHelper();
        }
        return exists;
    }

    // 文件夹列表
    public ArrayList<AudioItemSet> queryFolders() {
        ArrayList<AudioItemSet> folderList = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Groups positive-id audio by folder. count(folder) skips NULL, so a group of rows
            // without a folder reports 0. State is not filtered, so counts can include rows that
            // queryItems hides.
            String sql = "select folder, count(folder) audioCount from audio where _id > 0 group by folder";
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AudioItemSet item = new AudioItemSet();
                    // -4 is the folder type that queryItems matches against description, so
                    // description holds the full folder path and title only its name.
                    item.type = -4;
                    // Column 0 is folder and column 1 is audioCount, matching the select order.
                    item.description = cursor.getString(0);
                    item.title = FileUtils.getFileName(item.description, false);
                    item.count = cursor.getInt(1);
                    folderList.add(item);
                }
            }
        } catch (Exception e) {
            // 忽略异常
        } finally {
            StorageUtil.closeCursor(cursor);
            releaseHelper();
        }
        return folderList;
    }

}
