/*
 * Base class for the table DAOs. The constructor makes sure one shared DatabaseHolder exists and
 * keeps a reference to it. Subclasses borrow its SQLiteDatabase through getDatabase and hand it
 * back with release. Static helpers turn Project and Theme entities into ContentValues for writes
 * and read them back from cursors, using the same column names in both directions.
 */
package app.beat.db;

import app.db.DatabaseHolder;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.Theme;

/**
 * Suppresses the lint warning that getColumnIndex may return -1; the cursor readers below pass
 * that index straight to the getters.
 */
@SuppressLint("Range")
public abstract class BaseDao {
    public final DatabaseHolder database;

    /**
     * Double-checked creation: the outer test skips the lock once the holder exists, and the inner
     * test stops two threads that both saw null from each creating one. Every DAO instance
     * therefore shares one holder.
     */
    public BaseDao() {
        if (DatabaseHolder.instance == null) {
            synchronized (DatabaseHolder.class) {
                if (DatabaseHolder.instance == null) {
                    DatabaseHolder.instance = new DatabaseHolder();
                }
            }
        }
        this.database = DatabaseHolder.instance;
    }

    /**
     * No _id is put, so an insert lets the database assign the key and an update leaves it
     * unchanged. These keys must match the column names read by projectFromCursor.
     */
    public static ContentValues projectToValues(Project project) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sampler_id", project.getSamplerId());
        contentValues.put("name", project.getName());
        contentValues.put("category", project.getCategory());
        contentValues.put("folder", project.getFolder());
        contentValues.put("album_path", project.getAlbumPath());
        contentValues.put("data", project.getData());
        contentValues.put("base_bpm", project.getBaseBpm());
        contentValues.put("bpm", project.getBpm());
        contentValues.put("add_date", project.getAddDate());
        contentValues.put("play_date", project.getPlayDate());
        contentValues.put("sort", project.getSort());
        return contentValues;
    }

    public static ContentValues themeToValues(Theme theme) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("color_0", theme.getColor0());
        contentValues.put("color_1", theme.getColor1());
        contentValues.put("color_2", theme.getColor2());
        contentValues.put("color_3", theme.getColor3());
        contentValues.put("color_4", theme.getColor4());
        contentValues.put("color_5", theme.getColor5());
        contentValues.put("create_date", theme.getCreateDate());
        return contentValues;
    }

    /**
     * Reads the row the cursor currently points at, so the caller must first move the cursor onto
     * a row. base_bpm and bpm are read as float, and the two dates as long.
     */
    public static Project projectFromCursor(Cursor cursor) {
        Project localProject = new Project();
        localProject.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        localProject.setSamplerId(cursor.getLong(cursor.getColumnIndex("sampler_id")));
        localProject.setName(cursor.getString(cursor.getColumnIndex("name")));
        localProject.setCategory(cursor.getString(cursor.getColumnIndex("category")));
        localProject.setFolder(cursor.getString(cursor.getColumnIndex("folder")));
        localProject.setAlbumPath(cursor.getString(cursor.getColumnIndex("album_path")));
        localProject.setData(cursor.getString(cursor.getColumnIndex("data")));
        localProject.setBaseBpm(cursor.getFloat(cursor.getColumnIndex("base_bpm")));
        localProject.setBpm(cursor.getFloat(cursor.getColumnIndex("bpm")));
        localProject.setAddDate(cursor.getLong(cursor.getColumnIndex("add_date")));
        localProject.setPlayDate(cursor.getLong(cursor.getColumnIndex("play_date")));
        localProject.setSort(cursor.getInt(cursor.getColumnIndex("sort")));
        return localProject;
    }

    public static Theme themeFromCursor(Cursor cursor) {
        Theme localTheme = new Theme();
        localTheme.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        localTheme.setColor0(cursor.getInt(cursor.getColumnIndex("color_0")));
        localTheme.setColor1(cursor.getInt(cursor.getColumnIndex("color_1")));
        localTheme.setColor2(cursor.getInt(cursor.getColumnIndex("color_2")));
        localTheme.setColor3(cursor.getInt(cursor.getColumnIndex("color_3")));
        localTheme.setColor4(cursor.getInt(cursor.getColumnIndex("color_4")));
        localTheme.setColor5(cursor.getInt(cursor.getColumnIndex("color_5")));
        localTheme.setCreateDate(cursor.getLong(cursor.getColumnIndex("create_date")));
        return localTheme;
    }

    /**
     * Locks on the shared holder, so release calls from different DAOs on different threads run
     * one at a time. Call it once for each getDatabase.
     */
    public final void release() {
        synchronized (this.database) {
            this.database.database.release();
        }
    }

    /**
     * Each call must be matched by one release, as the subclasses do in their finally blocks.
     */
    public final SQLiteDatabase getDatabase() {
        return this.database.database.acquire();
    }
}
