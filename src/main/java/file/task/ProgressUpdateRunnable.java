/*
 * Main-thread runnable that shows batch progress for a FileTask, either by starting DialogProgress
 * or by posting an IntPair event to a dialog that is already showing.
 */
package file.task;

import android.content.Intent;

import com.prisario.file.dialog.DialogProgress;

import eventbus.EventBus;
import geometry.IntPair;

public final class ProgressUpdateRunnable implements Runnable {

    public final FileTask task;
    public final int progress;
    public final int total;

    public ProgressUpdateRunnable(FileTask fileTask, int i, int i2) {
        this.task = fileTask;
        this.progress = i;
        this.total = i2;
    }

    @Override
    public final void run() {
        FileTask task = this.task;
        // Nothing is shown without a checker or while the task is paused.
        if(task.checker == null || task.paused.get()) {
            return;
        }
        int progress = this.progress;
        int total = this.total;
        // Progress 0 always falls through to starting the dialog; a later value is sent as an
        // event when the dialog is showing and starts the dialog otherwise. For example, 3 of 10
        // with the dialog showing posts IntPair(3, 10).
        if(progress == 0) {
            boolean showing = DialogProgress.isShowing;
        } else if(DialogProgress.isShowing) {
            IntPair event = new IntPair();
            event.first = progress;
            event.second = total;
            EventBus.getInstance().post(event);
            return;
        }
        Intent intent = new Intent(task.context, DialogProgress.class);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Carries the task id under "key_task_id", the same key tasksById is indexed by.
        intent.putExtra("key_task_id", task.taskId);
        intent.putExtra("key_progress", progress);
        intent.putExtra("key_total", total);
        task.context.startActivity(intent);
    }
}
