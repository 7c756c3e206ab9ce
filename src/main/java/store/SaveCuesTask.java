package store;

import android.content.ContentValues;

import com.prisario.mix.data.AudioItem;

import app.db3.AudioDao;

/**
 * Background write of an item's data to the audio table, chosen by kind. Kind 1 stores the cue
 * string ("current/A/.../H") in the item and in cues_data of its row, matched by path.
 */
public final class SaveCuesTask implements Runnable {
    public final AudioItem audio;
    public final String data;
    public final int kind;

    public SaveCuesTask(AudioItem audio, String data, int kind) {
        this.audio = audio;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                audio.cuesData = data;
                AudioDao dao = AudioDao.getInstance();
                ContentValues values = new ContentValues();
                values.put("cues_data", data);
                try {
                    dao.getDatabase().update("audio", values, "path = ?", new String[]{audio.path});
                } catch (Exception ignored) {
                    // a failed write leaves the stored cues as they were
                } finally {
                    dao.releaseHelper();
                }
                break;
            }
        }
    }
}
