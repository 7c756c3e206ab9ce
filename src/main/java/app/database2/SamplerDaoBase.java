/*
 * Gives each database access object the shared AppComponent and a way to borrow its database. The
 * constructor creates the single AppComponent on first use and keeps it in helper. getDatabase
 * acquires the database through its reference counter and closeDatabase releases it, so each
 * getDatabase call needs one matching closeDatabase; SamplerListDao and TutorialDao make that call
 * in finally blocks. toSamplerList maps one cursor row to a SamplerList.
 */
package app.database2;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.AppComponent;

import com.prisario.cynelix.entity.SamplerList;

@SuppressLint("Range")
public abstract class SamplerDaoBase {

    public final AppComponent helper;

    /**
     * Double-checked creation under the AppComponent class monitor, so every DAO built afterwards
     * holds the same instance in helper.
     */
    public SamplerDaoBase() {
        if (AppComponent.instance == null) {
            synchronized (AppComponent.class) {
                if (AppComponent.instance == null) {
                    AppComponent.instance = new AppComponent();
                }
            }
        }
        helper = AppComponent.instance;
    }

    public final SQLiteDatabase getDatabase() {
        return helper.databaseRefCounter.acquire();
    }

    public final void closeDatabase() {
        AppComponent component = helper;
        // The release is serialized on the shared component's monitor; getDatabase takes no such
        // lock.
        synchronized (component) {
            component.databaseRefCounter.release();
        }
    }

    /**
     * Reads only the row the cursor is on now, so the caller must position it first. The query
     * must return _id, type, s_id and sort columns, because getColumnIndex gives -1 for a missing
     * column.
     */
    public static SamplerList toSamplerList(Cursor c) {
        SamplerList state = new SamplerList();
        state.setId(c.getLong(c.getColumnIndex("_id")));
        state.setType(c.getInt(c.getColumnIndex("type")));
        state.setSamplerId(c.getLong(c.getColumnIndex("s_id")));
        state.setSort(c.getInt(c.getColumnIndex("sort")));
        return state;
    }

}
