/*
 * Keeps the sampler_list table, where each row ties a sampler id to a type and a sort position.
 * insertSampler adds a pair once and places it after the highest sort of its type.
 * deleteBySamplerId removes the type-2 rows for an id. queryByType returns the rows of one type,
 * highest sort first. Each instance method borrows the database from the base class, releases it
 * in finally and drops any exception, so a failure only ends the call early.
 */
package app.database2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.score.StorageUtil;
import app.util3.LogUtils;

import java.util.ArrayList;

@SuppressLint("Range")
public final class SamplerListDao extends SamplerDaoBase {

    public static SamplerListDao instance;

    public static SamplerListDao getInstance() {
        if (null == instance) {
            synchronized (SamplerListDao.class) {
                if (null == instance) {
                    instance = new SamplerListDao();
                }
            }
        }
        return instance;
    }

    /**
     * Static helper that runs on a database the caller already holds and does not release it. It
     * returns true when at least one row matches both type and samplerId, and it closes the cursor
     * in finally even when the query throws.
     */
    public static boolean exists(SQLiteDatabase database, int type, long samplerId) {
        Cursor c = null;
        try {
            c = database.rawQuery("select _id from " + "sampler_list" + " where type = ? and s_id = ?", new String[]{String.valueOf(type), String.valueOf(samplerId)});
            return null != c && c.getCount() > 0;
        } finally {
            StorageUtil.closeQuietly(c);
        }
    }

    /**
     * Example: sorts 0, 3 and 7 for the type give 8. With no rows for the type, max still returns
     * one row whose value is NULL, so the result then depends on how the cursor reads NULL as an
     * int. The 0 branch runs only when no row comes back at all.
     */
    public static int nextSortIndex(SQLiteDatabase database, int type) {
        Cursor c = null;
        try {
            c = database.rawQuery("select max(sort) from " + "sampler_list" + " where type = ?", new String[]{String.valueOf(type)});
            return null != c && c.moveToFirst() ? c.getInt(0) + 1 : 0;
        } finally {
            StorageUtil.closeQuietly(c);
        }
    }

    /**
     * A (type, samplerId) pair that already exists is ignored. The early return still passes
     * through finally, so the database is released on that path too. A new row takes the next sort
     * index, which makes queryByType list it first.
     */
    public final void insertSampler(int type, long samplerId) {
        try {
            SQLiteDatabase database = getDatabase();
            if (exists(database, type, samplerId)) {
                return;
            }
            int nextSortIndex = nextSortIndex(database, type);
            ContentValues values = new ContentValues();
            values.put("type", type);
            values.put("s_id", samplerId);
            values.put("sort", nextSortIndex);
            database.insert("sampler_list", null, values);
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Deletes only rows of type 2; rows of any other type for the same samplerId stay.
     */
    public final void deleteBySamplerId(long samplerId) {
        try {
            getDatabase().delete("sampler_list", "type = ? and s_id = ?", new String[]{String.valueOf(2), String.valueOf(samplerId)});
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns a raw list of SamplerList in descending sort order. The list is empty when nothing
     * matches, and after a failure it holds the rows read up to that point. The cursor is closed
     * before the database reference is released, so it never outlives that reference.
     */
    public final ArrayList queryByType(int type) {
        ArrayList pairs = new ArrayList();
        Cursor c = null;
        try {
            c = getDatabase()
                    .rawQuery("select * from sampler_list where type = ? order by sort desc", new String[]{String.valueOf(type)});
            if (null != c && c.getCount() > 0) {
                while (c.moveToNext()) {
                    pairs.add(toSamplerList(c));
                }
            }
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
        } finally {
            StorageUtil.closeQuietly(c);
            closeDatabase();
        }
        return pairs;
    }

}
