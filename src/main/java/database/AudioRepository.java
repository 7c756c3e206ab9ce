/*
 * Singleton reader that turns rows of the audio table into Audio objects through readAudio. Each
 * read opens the database, runs one raw query, closes the cursor and then closes the database in a
 * finally block, so a failed query still releases both. On error, lookups give null and list reads
 * give the rows gathered so far.
 */
package database;

import android.database.Cursor;

import com.prisario.ringtone.entity.Audio;

import java.util.ArrayList;

/**
 * Reads the audio rows that the ringtone screens list and look up.
 */
public final class AudioRepository extends AudioDatabase {
    public static volatile AudioRepository instance;

    /**
     * Double-checked locking on the volatile instance keeps racing threads from building two
     * repositories.
     */
    public static AudioRepository getInstance() {
        if (instance == null) {
            synchronized (AudioRepository.class) {
                if (instance == null) {
                    instance = new AudioRepository();
                }
            }
        }
        return instance;
    }

    public static AudioDao getAudioDao() {
        return AudioDao.getInstance();
    }

    /**
     * The row stored for this path, or null when there is none.
     */
    public final Audio findByPath(String path) {
        if (path == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery("select * from audio where path = ?", new String[]{path});
            // Only the first matching row is read; later rows with the same path are ignored.
            if (cursor != null && cursor.moveToNext()) {
                return readAudio(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return null;
    }

    /**
     * Every finished audio (state 0), by title.
     */
    public final ArrayList getAudioList() {
        // Collate nocase sorts titles regardless of letter case.
        return query("select * from audio where _id > 0 and state = 0 order by title collate nocase");
    }

    /**
     * Every finished audio (state 0), newest first.
     */
    public final ArrayList queryAllAudios() {
        return query("select * from audio where _id > 0 and state = 0 order by date desc");
    }

    private ArrayList query(String sql) {
        ArrayList list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = openDatabase().rawQuery(sql, null);
            // Rows read before an exception stay in the returned list, because the catch only
            // logs.
            while (cursor != null && cursor.moveToNext()) {
                list.add(readAudio(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            closeDatabase();
        }
        return list;
    }
}
