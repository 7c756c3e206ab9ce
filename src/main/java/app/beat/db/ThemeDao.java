/*
 * Singleton DAO for the theme table; its one query helper finds the largest theme _id.
 */
package app.beat.db;

import app.score.StorageUtil;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

@SuppressLint("Range")
public final class ThemeDao extends BaseDao {
    public static ThemeDao instance;

    public static ThemeDao getInstance() {
        if (instance == null) {
            synchronized (ThemeDao.class) {
                if (instance == null) {
                    instance = new ThemeDao();
                }
            }
        }
        return instance;
    }

    /**
     * Same contract as maxProjectId: returns max(_id) from theme, or fallback when the cursor is
     * null or has no row. It closes the cursor in finally but leaves db open.
     */
    public static long maxThemeId(long fallback, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select max(_id) from theme", null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            }
            return fallback;
        } finally {
            StorageUtil.closeQuietly(cursor);
        }
    }
}
