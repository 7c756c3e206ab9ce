/*
 * Runnable that writes one BPM value into the "bpm" column of the AudioDao row with the item's id;
 * BpmSettingDialog's apply button runs it on ThreadPool.
 */
package app.dialog3;

import android.content.ContentValues;

import app.db3.AudioDao;

import com.prisario.mix.data.AudioItem;

public final class BpmSaveTask implements Runnable {
    public final AudioItem item;
    public final float bpm;

    public BpmSaveTask(AudioItem item, float bpm) {
        this.item = item;
        this.bpm = bpm;
    }

    @Override
    public final void run() {
        AudioDao dao = AudioDao.getInstance();
        long id = item.id;
        float bpm = this.bpm;
        ContentValues contentValues = new ContentValues();
        contentValues.put("bpm", Float.valueOf(bpm));
        dao.updateItem(id, contentValues);
    }
}
