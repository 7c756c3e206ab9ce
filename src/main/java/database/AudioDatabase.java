package database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.ringtone.entity.Audio;

import app.db3.BaseAudioDao;

/**
 * Access to the audio table for the ringtone screens: every openDatabase is paired with a
 * closeDatabase, and rows are read back as Audio.
 */
public class AudioDatabase extends BaseAudioDao {

    public final SQLiteDatabase openDatabase() {
        return getDatabase();
    }

    public final void closeDatabase() {
        releaseHelper();
    }

    public static Audio readAudio(Cursor cursor) {
        Audio audio = new Audio();
        audio.copyFrom(fromCursor(cursor));
        return audio;
    }
}
