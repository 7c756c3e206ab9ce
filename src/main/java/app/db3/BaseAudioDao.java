/*
 * Base class shared by the audio and playlist data classes. It maps an AudioItem to and from the
 * columns of the audio table and wraps acquiring and releasing the database held by
 * DatabaseHolder. Subclasses call getDatabase inside try and releaseHelper in finally, so each
 * acquire in those methods is matched by one release. The Range lint warning is suppressed because
 * getColumnIndex is passed straight into the typed getters.
 */
package app.db3;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mix.data.AudioItem;

import app.database3.DatabaseHolder;

@SuppressLint("Range")
public abstract class BaseAudioDao {

    /**
     * Taken once when each DAO is constructed. getDatabase and releaseHelper both go through its
     * database field.
     */
    public final DatabaseHolder helper = DatabaseHolder.getInstance();

    /**
     * _id is left out, so callers that need it, like insertItem, add it themselves. String.valueOf
     * stores a null title or path as the text "null", not SQL NULL.
     */
    public static ContentValues toContentValues(AudioItem item) {
        ContentValues values = new ContentValues();
        values.put("title", String.valueOf(item.title));
        values.put("path", String.valueOf(item.path));
        values.put("size", item.size);
        values.put("duration", item.duration);
        values.put("date", item.date);
        values.put("folder", item.folder);
        values.put("artist", item.artist);
        values.put("album", item.album);
        values.put("album_path", item.albumPath);
        values.put("album_id", item.albumId);
        values.put("initial_bpm", item.initialBpm);
        values.put("bpm", item.bpm);
        values.put("cues_data", item.cuesData);
        values.put("pin_date", item.pinDate);
        values.put("sort", item.sort);
        values.put("audio_type", item.audioType);
        values.put("output_type", item.outputType);
        values.put("state", item.state);
        values.put("viewed", item.viewed);
        return values;
    }

    public static AudioItem fromCursor(Cursor cursor) {
        AudioItem item = new AudioItem();
        // Every column read here must be in the cursor, which is why the queries select * or
        // audio.*.
        item.id = cursor.getInt(cursor.getColumnIndex("_id"));
        item.title = cursor.getString(cursor.getColumnIndex("title"));
        item.path = cursor.getString(cursor.getColumnIndex("path"));
        item.size = cursor.getLong(cursor.getColumnIndex("size"));
        item.duration = cursor.getInt(cursor.getColumnIndex("duration"));
        item.date = cursor.getLong(cursor.getColumnIndex("date"));
        item.folder = cursor.getString(cursor.getColumnIndex("folder"));
        item.artist = cursor.getString(cursor.getColumnIndex("artist"));
        item.album = cursor.getString(cursor.getColumnIndex("album"));
        item.albumPath = cursor.getString(cursor.getColumnIndex("album_path"));
        item.albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
        item.initialBpm = cursor.getFloat(cursor.getColumnIndex("initial_bpm"));
        item.bpm = cursor.getFloat(cursor.getColumnIndex("bpm"));
        item.cuesData = cursor.getString(cursor.getColumnIndex("cues_data"));
        item.pinDate = cursor.getLong(cursor.getColumnIndex("pin_date"));
        item.sort = cursor.getInt(cursor.getColumnIndex("sort"));
        item.audioType = cursor.getInt(cursor.getColumnIndex("audio_type"));
        item.outputType = cursor.getInt(cursor.getColumnIndex("output_type"));
        item.state = cursor.getInt(cursor.getColumnIndex("state"));
        item.viewed = cursor.getInt(cursor.getColumnIndex("viewed"));
        // map_sort exists only in the playlist join query. When it is present, the playlist
        // position overrides the row's own sort value.
        int mapSortColumnIndex = cursor.getColumnIndex("map_sort");
        if (mapSortColumnIndex != -1) {
            item.sort = cursor.getInt(mapSortColumnIndex);
        }
        return item;
    }

    /**
     * Release is serialized on the helper object; acquire in getDatabase takes no lock here.
     */
    public final void releaseHelper() {
        synchronized (helper) {
            helper.database.release();
        }
    }

    public final SQLiteDatabase getDatabase() {
        return helper.database.acquire();
    }
}
