package app.db3;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mix.data.AudioItem;

import app.database3.DatabaseHolder;

/**
 * Range lint is suppressed because getColumnIndex may return -1; every column read below except
 * map_sort must exist in the cursor.
 */
@SuppressLint("Range")
public abstract class BaseAudioDao {

    public final DatabaseHolder helper = DatabaseHolder.getInstance();

    /**
     * The _id column is left out, so callers decide whether to keep an existing id. A null title
     * or path is stored as the text "null" through String.valueOf.
     */
    public static ContentValues toContentValues(AudioItem item) {
        ContentValues values = new ContentValues();
        values.put("title", String.valueOf(item.b));
        values.put("path", String.valueOf(item.c));
        values.put("size", item.d);
        values.put("duration", item.e);
        values.put("date", item.f);
        values.put("folder", item.g);
        values.put("artist", item.h);
        values.put("album", item.i);
        values.put("album_path", item.j);
        values.put("album_id", item.k);
        values.put("initial_bpm", item.l);
        values.put("bpm", item.m);
        values.put("cues_data", item.n);
        values.put("pin_date", item.o);
        values.put("sort", item.p);
        values.put("audio_type", item.x);
        values.put("output_type", item.y);
        values.put("state", item.z);
        values.put("viewed", item.A);
        return values;
    }

    public static AudioItem fromCursor(Cursor cursor) {
        AudioItem item = new AudioItem();
        item.a = cursor.getInt(cursor.getColumnIndex("_id"));
        item.b = cursor.getString(cursor.getColumnIndex("title"));
        item.c = cursor.getString(cursor.getColumnIndex("path"));
        item.d = cursor.getLong(cursor.getColumnIndex("size"));
        item.e = cursor.getInt(cursor.getColumnIndex("duration"));
        item.f = cursor.getLong(cursor.getColumnIndex("date"));
        item.g = cursor.getString(cursor.getColumnIndex("folder"));
        item.h = cursor.getString(cursor.getColumnIndex("artist"));
        item.i = cursor.getString(cursor.getColumnIndex("album"));
        item.j = cursor.getString(cursor.getColumnIndex("album_path"));
        item.k = cursor.getLong(cursor.getColumnIndex("album_id"));
        item.l = cursor.getFloat(cursor.getColumnIndex("initial_bpm"));
        item.m = cursor.getFloat(cursor.getColumnIndex("bpm"));
        item.n = cursor.getString(cursor.getColumnIndex("cues_data"));
        item.o = cursor.getLong(cursor.getColumnIndex("pin_date"));
        item.p = cursor.getInt(cursor.getColumnIndex("sort"));
        item.x = cursor.getInt(cursor.getColumnIndex("audio_type"));
        item.y = cursor.getInt(cursor.getColumnIndex("output_type"));
        item.z = cursor.getInt(cursor.getColumnIndex("state"));
        item.A = cursor.getInt(cursor.getColumnIndex("viewed"));
        // map_sort exists only in the playlist join query. There it overrides the audio's own sort
        // with its position in the playlist.
        int mapSortColumnIndex = cursor.getColumnIndex("map_sort");
        if (mapSortColumnIndex != -1) {
            item.p = cursor.getInt(mapSortColumnIndex);
        }
        return item;
    }

    /**
     * Every getDatabase call in the subclasses is paired with this in a finally block.
     */
    public final void releaseHelper() {
        synchronized (helper) {
            helper.database.closeDatabase();
        }
    }

    public final SQLiteDatabase getDatabase() {
        return helper.database.openDatabase();
    }
}
