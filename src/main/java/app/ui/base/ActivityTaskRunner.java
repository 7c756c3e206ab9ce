/*
 * Carries a named task so the activity's runWhenResumed is called later, on whichever thread runs
 * this Runnable, and runs or queues it there.
 */
package app.ui.base;

import com.prisario.base.activity.BActivity;

import task.queue.TaskQueue;

public final class ActivityTaskRunner implements Runnable {
	public final BActivity activity;
	public final TaskQueue.NamedTask task;

	public ActivityTaskRunner(BActivity activity, TaskQueue.NamedTask task) {
		this.activity = activity;
		this.task = task;
	}

	@Override
	public final void run() {
		TaskQueue.NamedTask task = this.task;
		activity.runWhenResumed(task);
	}
}
