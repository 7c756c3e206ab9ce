/*
 * Lazily created singleton that changes one audio row, matched by its _id, through the inherited
 * getDatabase, and gives the helper back once the write ends.
 */
package database;

import android.content.ContentValues;

/**
 * Writes single rows of the audio table by id.
 */
public final class AudioDao extends AudioDatabase {
    public static volatile AudioDao instance;

    public static AudioDao getInstance() {
        if (instance == null) {
            synchronized (AudioDao.class) {
                if (instance == null) {
                    instance = new AudioDao();
                }
            }
        }
        return instance;
    }

    /**
     * True when a row was changed.
     */
    public final boolean update(long id, ContentValues values) {
        try {
            // An exception, such as a failed open, yields false. The finally block releases the
            // helper on every path, including the successful return.
            return getDatabase().update("audio", values, "_id = ?", new String[]{String.valueOf(id)}) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            releaseHelper();
        }
    }
}
