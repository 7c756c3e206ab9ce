/*
 * Opens the local SQLite file CyneLix.db at schema version 1 and creates its two tables when the
 * database file is first created.
 */
package app.database;

import app.score.AppUtils;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class CyneLixDatabaseHelper extends SQLiteOpenHelper {
    public final AppUtils dao = new AppUtils();

    public CyneLixDatabaseHelper(Application application) {
        super(application, "CyneLix.db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // The unique(s_id, t_index) constraint allows one tutorial row per pair, so a second
        // insert of the same pair fails unless the insert names a conflict policy; last and best
        // start at 0.
        db.execSQL("create table if not exists tutorial (_id integer primary key autoincrement,s_id integer not null,t_index integer not null,last real not null default 0,best real not null default 0,unique(s_id, t_index))");
        db.execSQL("create table if not exists sampler_list (_id integer primary key autoincrement,type integer not null,s_id integer not null,sort integer not null default 0)");
    }

    /**
     * Because onUpgrade does nothing, raising the version number in the constructor leaves
     * existing tables and rows as they are.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing to migrate.
    }
}
