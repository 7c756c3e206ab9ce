package app.task;

import android.content.ContentValues;

import com.prisario.ringtone.view.AudioOutputItemView;

import database.AudioManager2;

import app.db3.AudioDao;
import app.dialog3.SaveAudioDialog;
import app.menu.AnalyseListTask;
import app.menu.SimpleMenuPopup;
import app.util3.KeyboardUtils;
import app.util3.MainThreadHandler;

import java.util.ArrayList;

/**
 * Merged task built as new ActionRunnable(owner, kind); each kind casts the owner to its own type.
 * Kind 0 stores that an output row's audio was viewed. Kind 3 reads every track of the library and
 * opens the BPM analysis for them from a sets popup. Kind 5 focuses the save dialog's name field
 * and shows the keyboard.
 */
public final class ActionRunnable implements Runnable {
    public final Object owner;
    public final int kind;

    public ActionRunnable(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                AudioOutputItemView view = (AudioOutputItemView) owner;
                ContentValues values = new ContentValues();
                values.put("viewed", 1);
                AudioManager2.getInstance().update(view.audio.id, values);
                break;
            }
            case 3: {
                SimpleMenuPopup popup = (SimpleMenuPopup) owner;
                ArrayList items = AudioDao.getInstance().queryItems(com.bumptech.glide.manager.b_2.q());
                MainThreadHandler.getInstance().post(new AnalyseListTask(popup, items));
                break;
            }
            case 5: {
                SaveAudioDialog dialog = (SaveAudioDialog) owner;
                KeyboardUtils.showKeyboard(dialog.nameInput, dialog.activity);
                break;
            }
            default:
                break;
        }
    }
}
