/*
 * Runs an activity's background work and hands the result to onAsyncResult on the UI thread. It
 * checks the destroyed flag before the work, before posting, and again on the UI thread, so a
 * destroyed activity gets no result.
 */
package app.ui.base;

import com.prisario.base.activity.BActivity;

public final class ActivityInitTask implements Runnable {
	public final BActivity activity;

	public ActivityInitTask(BActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		BActivity activity = this.activity;
		if (!activity.destroyed) {
			Object result = activity.doInBackground(null);
			if (!activity.destroyed) {
				activity.runOnUiThread(new Runnable() {
		  @Override
		  public final void run() {
			BActivity activity2 = ActivityInitTask.this.activity;
			if (activity2.destroyed) {
				return;
			}
			activity2.onAsyncResult(null, result);
		  }
				});
			}
		}
	}
}
