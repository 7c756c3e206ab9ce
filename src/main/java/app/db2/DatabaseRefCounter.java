/*
 * Shares one SQLiteDatabase among callers by counting references: acquire opens it through the
 * helper when the count goes from zero to one, and release closes it when the count falls back to
 * zero. Both run under the same lock, so opening and closing cannot interleave, and each acquire
 * must be paired with one release.
 */
package app.db2;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

import app.util3.LogUtils;

public final class DatabaseRefCounter {

    public final SQLiteOpenHelper helper;
    public final AtomicInteger refCount = new AtomicInteger();
    public SQLiteDatabase database;
    public final Object lock = new Object();

    public DatabaseRefCounter(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    // Closes the database once the last reference is released.
    public final void release() {
        synchronized (lock) {
            // Only the step to zero closes; the field keeps the closed instance until the next
            // first acquire reopens it.
            if (refCount.decrementAndGet() == 0) {
                try {
                    SQLiteDatabase db = database;
                    if (db != null) {
                        db.close();
                    }
                } catch (Exception e) {
                    boolean debug = LogUtils.DEBUG;
                }
            }
        }
    }

    // Opens the database on the first reference, falling back to read-only access.
    public final SQLiteDatabase acquire() {
        synchronized (lock) {
            if (refCount.incrementAndGet() == 1) {
                try {
                    database = helper.getWritableDatabase();
                } catch (Exception e) {
                    database = helper.getReadableDatabase();
                }
            }
            return database;
        }
    }
}
