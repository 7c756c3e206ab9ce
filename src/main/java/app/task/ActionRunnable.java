package app.task;

import android.content.ContentValues;

import com.prisario.ringtone.view.AudioOutputItemView;

import database.AudioManager2;

/**
 * Merged task built as new ActionRunnable(owner, kind); each kind casts the owner to its own type.
 * Kind 0 stores that an output row's audio was viewed.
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
            default:
                break;
        }
    }
}
