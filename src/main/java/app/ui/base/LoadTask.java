/*
 * Pool-thread side of BaseFragment.runAsync. It skips the work if the view is already destroyed,
 * and after doInBackground it posts the result to the UI thread unless the view went away or the
 * activity is null.
 */
package app.ui.base;

import android.app.Activity;

public final class LoadTask implements Runnable {
  public final BaseFragment fragment;
  public final Object argument;

  public LoadTask(BaseFragment fragment, Object argument) {
    this.fragment = fragment;
    this.argument = argument;
  }

  @Override
  public final void run() {
    BaseFragment fragment = this.fragment;
    if (!fragment.destroyed) {
      Object result =
              fragment.doInBackground(argument);
      if (!fragment.destroyed) {
        Activity activity = fragment.activity;
        if (activity != null) {
          activity.runOnUiThread(
                  new UiResultTask(this, result));
        }
      }
    }
  }
}
