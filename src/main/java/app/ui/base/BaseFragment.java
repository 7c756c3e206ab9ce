/*
 * Base for fragments. It inflates the subclass's layout, tracks the destroyed, resumed and
 * landscape flags, runs background loads on the thread pool and queues named tasks until the
 * fragment is resumed. destroyed starts true, turns false when the view is created and true again
 * when it is destroyed. LoadTask and UiResultTask check it, so results for a fragment without a
 * view are dropped.
 */
package app.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.prisario.base.activity.BActivity;

import app.util3.MainThreadHandler;
import app.util3.ScreenUtils;

import app.thread.ThreadPool;

import task.queue.TaskQueue;

import java.util.LinkedList;

public abstract class BaseFragment<T extends BActivity> extends Fragment {

  public T activity;
  public View contentView;
  public TaskQueue taskQueue;
  public boolean destroyed = true;
  public boolean resumed;
  public boolean landscape;

  @Override
  public final Context getContext() {
    return activity;
  }

  @Override
  public final void onAttach(Activity activity) {
    this.activity = (T) activity;
    super.onAttach(activity);
  }

  public Object doInBackground(Object load) {
    return null;
  }

  public void onAsyncResult(Object load, Object result) {
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    boolean isLandscape = ScreenUtils.isLandscape(newConfig);
    if (landscape != isLandscape) {
      landscape = isLandscape;
      onScreenModeChanged(isLandscape);
    }
  }

  public void onScreenModeChanged(boolean landscapeMode) {
  }

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // onAttach normally sets the activity; here and in onCreateView, getActivity is the fallback
    // when it has not.
    if (activity == null) {
      activity = (T) getActivity();
    }
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
    if (activity == null) {
      activity = (T) getActivity();
    }
    landscape =
            ScreenUtils.isLandscape(activity.getResources().getConfiguration());
    // Inflated without a parent, so the layout's root layout_ attributes are not applied.
    contentView = inflater.inflate(getLayoutId(), null);
    destroyed = false;
    // destroyed is cleared before onViewReady, so loads started there keep their results.
    onViewReady(contentView, inflater, bundle);
    return contentView;
  }

  public abstract int getLayoutId();

  public abstract void onViewReady(View inflatedView, LayoutInflater inflater, Bundle savedInstanceState);

  @Override
  public void onDestroyView() {
    destroyed = true;
    TaskQueue taskQueue = this.taskQueue;
    if (taskQueue != null) {
      // Pending tasks are dropped along with the view, so none of them run on the next resume.
      taskQueue.tasks.clear();
    }
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
    resumed = false;
  }

  @Override
  public final void onResume() {
    super.onResume();
    resumed = true;
    TaskQueue taskQueue = this.taskQueue;
    if (taskQueue != null) {
      // Runs queued tasks from the head of the list until it is empty.
      while (true) {
        LinkedList list = taskQueue.tasks;
        if (list.isEmpty()) {
          return;
        }
        ((TaskQueue.NamedTask) list.remove(0)).run();
      }
    }
  }

  /**
   * doInBackground runs on a pool thread, and its result reaches onAsyncResult on the UI thread
   * only if the view still exists.
   */
  public final void runAsync(Object load) {
    ThreadPool.getExecutor().execute(new LoadTask(this, load));
  }

  public void goBack() {
    activity.onBackPressed();
  }

  public final void runWhenResumed(TaskQueue.NamedTask namedTask) {
    // Off the main thread the call is posted again and decided there, so resumed and the queue are
    // only read and changed on the main thread.
    if (!ThreadPool.isMainThread()) {
      MainThreadHandler.getInstance().post(new FragmentTaskRunner(this, namedTask));
    } else if (resumed) {
      namedTask.run();
    } else {
      if (taskQueue == null) {
        taskQueue = new TaskQueue();
      }
      taskQueue.enqueue(namedTask);
    }
  }
}
