/*
 * Applies a ringtone assignment on a ThreadPool worker. It turns the type bit flags into a
 * RingtoneManager type and sets the system default when asked. It then stores the flags as
 * audio_type through AudioManager2, notifies ClipboardEvents listeners and shows a success or
 * failure toast.
 */
package app.ringtone;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.LogUtils;
import app.util3.ToastUtils;

import app.mixer2.ClipboardEvents;

import database.AudioManager2;

public final class SetRingtoneTask implements Runnable {
    public final Activity activity;
    public final long audioId;
    public final int type;
    public final boolean setAsDefault;

    public SetRingtoneTask(int type, long audioId, Activity activity, boolean setAsDefault) {
        this.type = type;
        this.audioId = audioId;
        this.setAsDefault = setAsDefault;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Maps the audio type flags to a RingtoneManager type
        int ringtoneType;
        // Bit 8 wins over 4, and 4 over 2. Bit 8 maps to TYPE_RINGTONE (1), bit 4 to
        // TYPE_NOTIFICATION (2) and bit 2 to TYPE_ALARM (4). Type 6 gives 2, type 12 gives 1, and
        // a type with none of these bits gives 0.
        int audioType = this.type & 2;
        int fallbackType = audioType != 0 ? 4 : 0;
        if ((this.type & 4) != 0) {
            ringtoneType = 2;
        } else {
            ringtoneType = fallbackType;
        }
        if ((this.type & 8) != 0) {
            ringtoneType = 1;
        }
        try {
            Uri withAppendedId = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, this.audioId);
            // A resulting type of 0 skips the system default, but audio_type is still stored. Any
            // exception here skips the remaining steps and shows the failure toast.
            if (this.setAsDefault && ringtoneType != 0) {
                RingtoneManager.setActualDefaultRingtoneUri(this.activity, ringtoneType, withAppendedId);
            }
            AudioManager2 audioManager = AudioManager2.getInstance();
            ContentValues values = new ContentValues();
            values.put("audio_type", Integer.valueOf(this.type));
            audioManager.update(this.audioId, values);
            ClipboardEvents.getInstance().notifyChanged();
            ToastUtils.showToastRes(this.activity, R.string.dlg_ringtone_success);
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
            ToastUtils.showToastRes(this.activity, R.string.dlg_ringtone_failed);
        }
    }
}
