package app.beat.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.score.StorageUtil;

/**
 * Hands out the beat maker's DAOs.
 */
public final class DatabaseManager {

    private DatabaseManager() {
    }

    public static ThemeDao getThemeDao() {
        return ThemeDao.getInstance();
    }

    /**
     * The _id of the theme row that an insert returned rowId for; rowId itself when the row is not
     * found.
     */
    public static long getIdByRowId(long rowId, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select _id from theme where rowid = ?", new String[]{String.valueOf(rowId)});
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
            return rowId;
        } finally {
            StorageUtil.closeQuietly(cursor);
        }
    }
}
