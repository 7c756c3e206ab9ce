package com.prisario.base.activity;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.thread.ThreadPool;
import app.ui.base.ActivityInitTask;
import app.ui.base.ActivityTaskRunner;
import app.util3.MainThreadHandler;

import java.util.LinkedList;

import task.queue.TaskQueue;

/**
 * The maker's base screen. onCreate runs, in order: initModules, interceptCreate (stop when it
 * returns true), setupWindow, the layout of getLayoutId as content view, initView, then
 * refreshSystemBars.
 *
 * The subclasses override these steps under several names that the shrinker had merged; each
 * name below hands on to the next, so whichever one a subclass overrides is the one that runs:
 * interceptCreate - checkWelcomeRedirect; setupWindow - applyWindowSettings - setupSystemBars;
 * getLayoutId - getLayoutResId; initView - initViews - setupViews - onViewCreated - bindView;
 * refreshSystemBars - onSetupComplete. Background loading: startLoad (also loadData(),
 * startLoadData, reloadData, loadMixData) runs doInBackground - loadInBackground - loadData(Object)
 * on the thread pool and hands the result to onAsyncResult - onLoadFinished - onDataLoaded -
 * onPostExecute - applyResult on the main thread, unless the screen is destroyed by then.
 */
public abstract class BActivity extends AppCompatActivity {

    public View contentView;
    public boolean destroyed;
    public boolean resumed;
    public TaskQueue taskQueue;
    /** True in landscape; screens with grids use it for their span count (see updateSpanCount). */
    public boolean isWideLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isWideLayout = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        initModules(getApplication());
        if (interceptCreate(savedInstanceState)) {
            return;
        }
        setupWindow();
        reloadContentView(savedInstanceState);
        refreshSystemBars();
    }

    /** Sets up the app's modules once per process (see BApplication). */
    public void initModules(Application app) {
    }

    public boolean interceptCreate(Bundle savedInstanceState) {
        return checkWelcomeRedirect(savedInstanceState);
    }

    /** True when the screen has redirected or finished and must not build its views. */
    public boolean checkWelcomeRedirect(Bundle savedInstanceState) {
        return false;
    }

    public void setupWindow() {
        applyWindowSettings();
    }

    public void applyWindowSettings() {
        setupSystemBars();
    }

    public void setupSystemBars() {
    }

    public int getLayoutId() {
        return getLayoutResId();
    }

    public int getLayoutResId() {
        return 0;
    }

    /** Inflates the layout again, sets it as the content view and builds the views on it. */
    public void reloadContentView(Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View view = getLayoutInflater().inflate(layoutId, null);
            setContentView(view);
            initView(view, savedInstanceState);
        }
    }

    @Override
    public void setContentView(View view) {
        contentView = view;
        super.setContentView(view);
    }

    public void initView(View view, Bundle savedInstanceState) {
        initViews(view, savedInstanceState);
    }

    public void initViews(View view, Bundle savedInstanceState) {
        setupViews(view, savedInstanceState);
    }

    public void setupViews(View view, Bundle savedInstanceState) {
        onViewCreated(view, savedInstanceState);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindView(view, savedInstanceState);
    }

    public void bindView(View view, Bundle savedInstanceState) {
    }

    /** Whether an app-open ad may show over this screen when the app comes back to the front. */
    public boolean canShowOpenAd() {
        return true;
    }

    public void refreshSystemBars() {
        onSetupComplete();
    }

    public void onSetupComplete() {
    }

    /** Shows fragment in the screen's fragment container; screens that have one override this. */
    public void showFragment(app.ui.base.BaseFragment fragment, boolean addToBackStack) {
    }

    /** Called with the new orientation when the configuration changes. */
    public void applyNavigationBarOnFocus(boolean landscape) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyNavigationBarOnFocus(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        boolean wide = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (wide != isWideLayout) {
            isWideLayout = wide;
            updateSpanCount(wide);
        }
    }

    /** Called when the screen turns between portrait and landscape. */
    public void updateSpanCount(boolean wide) {
    }

    public final void startLoad() {
        ThreadPool.getExecutor().execute(new ActivityInitTask(this));
    }

    public final void loadData() {
        startLoad();
    }

    public final void startLoadData() {
        startLoad();
    }

    public final void reloadData() {
        startLoad();
    }

    public final void loadMixData() {
        startLoad();
    }

    public Object doInBackground(Object attachment) {
        return loadInBackground(attachment);
    }

    public Object loadInBackground(Object attachment) {
        return loadData(attachment);
    }

    public Object loadData(Object attachment) {
        return null;
    }

    public void onAsyncResult(Object attachment, Object result) {
        onLoadFinished(attachment, result);
    }

    public void onLoadFinished(Object attachment, Object result) {
        onDataLoaded(attachment, result);
    }

    public void onDataLoaded(Object attachment, Object result) {
        onPostExecute(attachment, result);
    }

    public void onPostExecute(Object attachment, Object result) {
        applyResult(attachment, result);
    }

    public void applyResult(Object attachment, Object result) {
    }

    /** Runs the task now when resumed, else when the screen is next resumed (on the main thread). */
    public final void runWhenResumed(TaskQueue.NamedTask task) {
        if (!ThreadPool.isMainThread()) {
            MainThreadHandler.getInstance().post(new ActivityTaskRunner(this, task));
        } else if (resumed) {
            task.run();
        } else {
            if (taskQueue == null) {
                taskQueue = new TaskQueue();
            }
            taskQueue.enqueue(task);
        }
    }

    public final void runTask(TaskQueue.NamedTask task) {
        runWhenResumed(task);
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (taskQueue != null) {
            LinkedList tasks = taskQueue.tasks;
            while (!tasks.isEmpty()) {
                ((TaskQueue.NamedTask) tasks.remove(0)).run();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        if (taskQueue != null) {
            taskQueue.tasks.clear();
        }
        super.onDestroy();
    }
}
