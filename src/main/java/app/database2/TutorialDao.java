/*
 * Records tutorial progress for a sampler. Each saveProgress call does a plain insert into the
 * tutorial table with the sampler id, the step index, and the last and best values; it never
 * updates or replaces a row. The database is borrowed and released through the base class, and any
 * exception is dropped.
 */
package app.database2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.util3.LogUtils;

@SuppressLint("Range")
public final class TutorialDao extends SamplerDaoBase {

    public static TutorialDao instance;

    public static TutorialDao getInstance() {
        if (null == instance) {
            synchronized (TutorialDao.class) {
                if (null == instance) {
                    instance = new TutorialDao();
                }
            }
        }
        return instance;
    }

    /**
     * closeDatabase in finally balances the getDatabase acquire even when the insert throws.
     */
    public final void saveProgress(long samplerId, int index, float last, float best) {
        try {
            SQLiteDatabase database = getDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("s_id", samplerId);
            contentValues.put("t_index", index);
            contentValues.put("last", last);
            contentValues.put("best", best);
            database
                    .insert("tutorial", null, contentValues);
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
        } finally {
            closeDatabase();
        }
    }

}
