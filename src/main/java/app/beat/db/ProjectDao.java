/*
 * Data access for the project table through a lazily created singleton. insertProject gives a new
 * project the next sort position and the current time for both dates, then inserts it.
 * updateProject writes a caller-built set of columns to one row, and findProject loads one row by
 * id. Each method borrows the database and releases it on every path, reporting failure as false
 * or null.
 */
package app.beat.db;

import app.score.StorageUtil;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.zenmevia.entity.Project;

import app.util3.LogUtils;

@SuppressLint("Range")
public final class ProjectDao extends BaseDao {
    public static ProjectDao instance;

    public static ProjectDao getInstance() {
        if (instance == null) {
            synchronized (ProjectDao.class) {
                if (instance == null) {
                    instance = new ProjectDao();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the largest _id in project, or fallback when no row comes back. The caller keeps
     * ownership of db; only the cursor is closed here.
     */
    public static long maxProjectId(long fallback, SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select max(_id) from project", null);
            return (cursor == null || !cursor.moveToFirst()) ? fallback : cursor.getLong(0);
        } finally {
            StorageUtil.closeQuietly(cursor);
        }
    }

    public final boolean insertProject(Project project, boolean fetchId) {
        try {
            SQLiteDatabase database = getDatabase();
            long currentTimeMillis = System.currentTimeMillis();
            Cursor cursor = null;
            int nextSort;
            try {
                cursor = database.rawQuery("select max(sort) from project", null);
                // New projects go after all others: with a current max(sort) of 4, the new project
                // gets sort 5.
                nextSort = (cursor != null && cursor.moveToFirst()) ? cursor.getInt(0) + 1 : 0;
            } finally {
                StorageUtil.closeQuietly(cursor);
            }
            project.setSort(nextSort);
            project.setAddDate(currentTimeMillis);
            project.setPlayDate(currentTimeMillis);
            long insert = database.insert("project", null, BaseDao.projectToValues(project));
            if (insert == -1) {
                return false;
            }
            if (fetchId) {
                // The stored id is max(_id) after the insert, with the row id from insert as the
                // fallback. For example, a new row with key 12 gets id 12 when no higher key
                // exists.
                project.setId(maxProjectId(insert, database));
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
            }
            return false;
        } finally {
            release();
        }
        return true;
    }

    /**
     * Returns true only when at least one row with this id changed. An exception sets the count to
     * -1, so the result is false, and release runs on every path, including before a Throwable is
     * rethrown.
     */
    public final boolean updateProject(long id, ContentValues contentValues) {
        int count;
        try {
            count = getDatabase().update("project", contentValues, "_id = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
            }
            count = -1;
        } catch (Throwable throwable) {
            release();
            throw throwable;
        }
        release();
        return count > 0;
    }

    /**
     * Returns null when no row has this id or the query throws; the cursor is closed and the
     * database released either way.
     */
    public final Project findProject(long id) {
        Cursor cursor = null;
        try {
            cursor = getDatabase().rawQuery("select * from project where _id = ?", new String[]{String.valueOf(id)});
            if (cursor != null && cursor.moveToNext()) {
                return BaseDao.projectFromCursor(cursor);
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
            }
        } finally {
            StorageUtil.closeQuietly(cursor);
            release();
        }
        return null;
    }
}
