/*
 * Main-thread runnable that performs one of four actions chosen by type: it delivers FileTask
 * results, stops a service, saves playlist items, or opens an email chooser. The classes of owner
 * and data depend on type, so each caller must pass the pair that its type expects.
 */
package file.task;

import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;

import app.core.ServiceStopper;
import app.db3.PlaylistMapDao;
import app.feedback.ImagePicker;
import app.playqueue.QueueSaver;

public final class TaskCallbackRunnable implements Runnable {

    public final int type;
    public final Object owner;
    public final Object data;

    public TaskCallbackRunnable(Object owner, Object data, int type) {
        this.type = type;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void run() {
        switch(this.type) {
            // Type 0: FileTask posts this with the list of successful operations; with no callback
            // set, nothing happens.
            case 0: {
                FileTask task = (FileTask)this.owner;
                FileTask.ResultCallback callback = task.callback;
                if(callback == null) {
                    break;
                }
                ArrayList list = (ArrayList)this.data;
                // The result code given to the callback is the number of successful operations.
                callback.onResult(list.size(), list);
                return;
            }
            case 1: {
                Application userApplication = (Application)this.owner;
                Class clazz = (Class)this.data;
                ServiceStopper.stopServiceCompat(userApplication, clazz);
                break;
            }
            case 2: {
                QueueSaver saver = (QueueSaver)this.owner;
                ArrayList list2 = (ArrayList)this.data;
                // Type 2 replaces the playlist items with the list, passing the saver's delay
                // value.
                PlaylistMapDao.getInstance().replacePlaylistItems(list2, saver.delay);
                break;
            }
            // Any type other than 0, 1 or 2 is treated as the email case, so owner must be an
            // ImagePicker and data an Intent.
            default: {
                ImagePicker imagePicker = (ImagePicker)this.owner;
                // pickStarted is cleared before the chooser starts; the result returns to the
                // activity under request code 12310.
                imagePicker.pickStarted = false;
                Intent chooser = Intent.createChooser((Intent)this.data, "Send Email");
                imagePicker.activity.startActivityForResult(chooser, 12310);
            }
        }
    }
}
