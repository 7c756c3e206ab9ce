/*
 * Marks every audio row that has state 0 and is not yet viewed as viewed, then closes the
 * database. It then announces the change through ClipboardEvents with a new j_2 event.
 */
package app.ui.action;

import android.content.ContentValues;

import androidx.appcompat.widget.j_2;

import com.prisario.ringtone.activity.AudioOutputActivity;

import app.util3.LogUtils;

import database.AudioDao;

import database.AudioManager2;

import app.mixer2.ClipboardEvents;

public final class MarkAudioViewedTask implements Runnable {
    public MarkAudioViewedTask() {
    }

    @Override
    public final void run() {
        int i = AudioOutputActivity.defaultType;
        AudioDao audioDao = AudioManager2.getDao();
        audioDao.getClass();
        ContentValues contentValues = new ContentValues();
        contentValues.put("viewed", 1);
        try {
            audioDao.getDatabase().update("audio", contentValues, "state = 0 and viewed = 0", (String[]) null);
        } catch (Exception unused) {
            boolean debug = LogUtils.DEBUG;
        } finally {
            audioDao.closeDatabase();
        }
        ClipboardEvents.getInstance().notifyEvent(new j_2());
    }
}
