package database;

import android.content.ContentValues;

import com.prisario.ringtone.entity.Audio;

/**
 * Stores and changes the audio rows that the ringtone tools write: a saved output is stored under
 * the id its media store entry got, and removed again by path when writing it failed.
 */
public final class AudioManager2 {
    public static volatile AudioManager2 instance;

    public static AudioManager2 getInstance() {
        if (instance == null) {
            synchronized (AudioManager2.class) {
                if (instance == null) {
                    instance = new AudioManager2();
                }
            }
        }
        return instance;
    }

    public static AudioDao getDao() {
        return AudioDao.getInstance();
    }

    /**
     * Inserts the audio, replacing a row with the same id.
     */
    public final boolean save(Audio audio) {
        return app.db3.AudioDao.getInstance().insertItem(audio);
    }

    public final boolean update(long id, ContentValues values) {
        return AudioDao.getInstance().update(id, values);
    }

    /**
     * Sets the audio's duration and stores it in its row.
     */
    public final void updateDuration(int duration, Audio audio) {
        audio.duration = duration;
        ContentValues values = new ContentValues();
        values.put("duration", duration);
        update(audio.id, values);
    }

    public final void remove(String path) {
        AudioDao dao = AudioDao.getInstance();
        try {
            dao.getDatabase().delete("audio", "path = ?", new String[]{String.valueOf(path)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dao.releaseHelper();
        }
    }
}
