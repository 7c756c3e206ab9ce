/*
 * Singleton DAO that records tutorial results, a last and a best score per sId and index, in the
 * tutorial table.
 */
package app.beat.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.util3.LogUtils;

@SuppressLint("Range")
public final class TutorialDao extends BaseDao {
    public static TutorialDao instance;

    public static TutorialDao getInstance() {
        if (instance == null) {
            synchronized (TutorialDao.class) {
                if (instance == null) {
                    instance = new TutorialDao();
                }
            }
        }
        return instance;
    }

    /**
     * Adds a new row on every call rather than replacing an earlier row for the same sId and
     * index. Any exception is swallowed, and the database is still released in finally.
     */
    public final void saveTutorial(long sId, int index, float last, float best) {
        try {
            SQLiteDatabase database = getDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("s_id", sId);
            contentValues.put("t_index", index);
            contentValues.put("last", last);
            contentValues.put("best", best);
            database.insert("tutorial", null, contentValues);
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
            }
        } finally {
            release();
        }
    }
}
