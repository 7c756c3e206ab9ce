/*
 * Creates and upgrades a SQLite file at schema version 3 with three tables: project, theme and
 * tutorial. On a fresh file, onCreate builds all three tables. It then seeds one project row
 * copied from the preset default project and stamped with the current time. onUpgrade creates
 * theme only when the stored version is below 2. It runs the tutorial create on every upgrade, and
 * "if not exists" lets repeated creates pass without error.
 */
package app.db;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.beat.db.BaseDao;
import app.preset.ProjectPresets;

import com.prisario.zenmevia.entity.Project;

public final class ZenmeViaDbHelper extends SQLiteOpenHelper {
    public final com.bumptech.glide.manager.b_2 lock = new com.bumptech.glide.manager.b_2();

    public ZenmeViaDbHelper(Application application) {
        // SQLiteOpenHelper compares version 3 with the version stored in the file. A missing file
        // leads to onCreate, and a lower stored version, such as 1 or 2, leads to onUpgrade.
        super(application, "ZenmeVia.db", null, 3);
    }

    @Override
    public final void onCreate(SQLiteDatabase sQLiteDatabase) {
        com.bumptech.glide.manager.b_2 b_2Var = this.lock;
        b_2Var.getClass();
        // add_date, play_date and sort have no usable defaults for the seed row, so the code below
        // sets all three before inserting.
        sQLiteDatabase.execSQL("create table if not exists project (_id integer primary key autoincrement,sampler_id integer not null,name text not null,category text not null,folder text not null,album_path text,data text,base_bpm real not null,bpm real not null,add_date integer not null,play_date integer not null,sort integer not null default 0,unique(_id, sampler_id))");
        sQLiteDatabase.execSQL("create table if not exists theme (_id integer primary key autoincrement,color_0 integer not null,color_1 integer not null,color_2 integer not null,color_3 integer not null,color_4 integer not null,color_5 integer not null,create_date integer not null)");
        // Each (s_id, t_index) pair may appear only once, and last and best start at 0.
        sQLiteDatabase.execSQL("create table if not exists tutorial (_id integer primary key autoincrement,s_id integer not null,t_index integer not null,last real not null default 0,best real not null default 0,unique(s_id, t_index))");
        b_2Var.getClass();
        // Dates and sort are set on the result of copy(), not on the preset field. Both dates get
        // the same timestamp.
        Project project = ProjectPresets.defaultProject.copy();
        long currentTimeMillis = System.currentTimeMillis();
        project.setAddDate(currentTimeMillis);
        project.setPlayDate(currentTimeMillis);
        project.setSort(1);
        ContentValues projectToValues = BaseDao.projectToValues(project);
        // _id is written explicitly, so the seeded row keeps the preset's id instead of taking the
        // next autoincrement value.
        projectToValues.put("_id", Long.valueOf(project.getId()));
        // An existing row with this _id is overwritten instead of failing.
        sQLiteDatabase.insertWithOnConflict("project", null, projectToValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        com.bumptech.glide.manager.b_2 b_2Var = this.lock;
        // Only upgrades from version 1 create theme. A file that was created at version 2 or later
        // already has it from onCreate.
        if (i < 2) {
            b_2Var.getClass();
            sQLiteDatabase.execSQL("create table if not exists theme (_id integer primary key autoincrement,color_0 integer not null,color_1 integer not null,color_2 integer not null,color_3 integer not null,color_4 integer not null,color_5 integer not null,create_date integer not null)");
        }
        b_2Var.getClass();
        // Runs for every upgrade path, for example 1→3 and 2→3. If tutorial already exists, the
        // statement does nothing.
        sQLiteDatabase.execSQL("create table if not exists tutorial (_id integer primary key autoincrement,s_id integer not null,t_index integer not null,last real not null default 0,best real not null default 0,unique(s_id, t_index))");
    }
}
