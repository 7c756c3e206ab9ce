/*
 * Asks the user to confirm cancelling the processing task for the Audio in the "audio" argument,
 * and closes itself when that task ends by other means. It joins TaskManager's shared listener
 * list when its view is built, skipping a second add, and leaves it in onDestroy. Finished or
 * failed tasks dismiss it when they match its audio, or for any task when no audio was given;
 * onCancel dismisses it whenever it is showing. Confirming looks in the manager's queued tasks and
 * its running task under the manager's lock.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.mix.data.AudioItem;
import com.prisario.ringtone.entity.Audio;

import dialog2.ThemedDialog;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import ringtone.task.ProcessTask;
import ringtone.task.TaskManager;
import ringtone.task.TaskManager.TaskListener;

public class CancelTaskDialog extends ThemedDialog implements View.OnClickListener, TaskListener {

    public Audio audio;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            this.audio = args.getParcelable("audio");
        }

        View root = inflater.inflate(R.layout.dialog_cancel_task, container, false);
        View cancel = root.findViewById(R.id.dialog_button_cancel);
        View confirm = root.findViewById(R.id.dialog_button_ok);
        cancel.setOnClickListener(this);
        confirm.setOnClickListener(this);
        TaskManager mgr = TaskManager.getInstance();
        ArrayList<TaskListener> listeners = mgr.listeners;
        if (!listeners.contains(this)) {
            listeners.add(this);
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskManager.getInstance().listeners.remove(this);
    }

    @Override
    public void onTaskPrepare() {

    }

    @Override
    public void onTaskProgress(int progress, Audio item) {

    }

    @Override
    public void onTaskFinished(Audio item) {
        // A null audio matches every task, so the dialog closes on the first one to end; the
        // isShowing check skips a dialog that is already closed.
        if ((audio == null || audio.equals(item)) && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onTaskError(Audio item) {
        if ((audio == null || audio.equals(item)) && getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel() {
        if (getDialog().isShowing()) {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;

            case R.id.dialog_button_ok:
                if (audio != null) {
                    TaskManager mgr = TaskManager.getInstance();
                    AudioItem target = audio;
                    // Holding the manager's lock keeps the queue and the current task from
                    // changing between the lookup and the removal or cancel.
                    synchronized (mgr.lock) {
                        ProcessTask task = mgr.pendingTasks.get(target);
                        if (task != null) {
                            // A queued task is taken out before it runs and only showNotification
                            // is called on it; a running task is cancelled instead. If the audio
                            // matches neither, nothing is touched and the dialog still closes.
                            mgr.pendingTasks.remove(target);
                            task.showNotification();
                        } else {
                            ProcessTask currTask = mgr.currentTask;
                            if (currTask != null && target.equals(currTask.getAudio())) {
                                mgr.currentTask.cancel();
                            }
                        }
                    }
                }
                dismissAllowingStateLoss();
                break;

            case R.id.dialog_button_cancel:
                dismissAllowingStateLoss();
                break;
        }
    }
}
