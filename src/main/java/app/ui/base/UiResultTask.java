/*
 * UI-thread side of LoadTask. It checks destroyed once more, since the view can go away between
 * posting and running, then passes the original argument and the result to onAsyncResult.
 */
package app.ui.base;

public final class UiResultTask implements Runnable {
	public final LoadTask loadTask;
	public final Object result;

	public UiResultTask(LoadTask loadTask, Object result) {
		this.loadTask = loadTask;
		this.result = result;
	}

	@Override
	public final void run() {
		LoadTask loadTask = this.loadTask;
		BaseFragment<?> fragment = loadTask.fragment;
		if (fragment.destroyed) {
			return;
		}
		fragment.onAsyncResult(loadTask.argument, result);
	}
}
