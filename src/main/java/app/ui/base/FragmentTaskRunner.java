/*
 * BaseFragment.runWhenResumed posts this from other threads, so its decision to run or queue the
 * task is made again on the main thread.
 */
package app.ui.base;

import task.queue.TaskQueue;

public final class FragmentTaskRunner implements Runnable {
	public final BaseFragment fragment;
	public final TaskQueue.NamedTask task;

	public FragmentTaskRunner(BaseFragment fragment, TaskQueue.NamedTask task) {
		this.fragment = fragment;
		this.task = task;
	}

	@Override
	public final void run() {
		TaskQueue.NamedTask task = this.task;
		fragment.runWhenResumed(task);
	}
}
