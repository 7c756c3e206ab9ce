package app.download;

import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.google.common.util.concurrent.ListenableFuture;

import app.loader.TaskManager;
import app.util3.MainThreadHandler;
import compat.RecreatorMethods;
import threading.ThreadPool;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * One Runnable type for several actions, selected by libOpCode. 0 releases a URL for every tag. 1
 * completes a constraint-tracking worker. 2 reflectively stops an activity. Anything else removes
 * a TaskManager entry on the main thread.
 */
public final class ActionRunnable implements Runnable {

    public final Object owner;
    public final Object payload;
    public final int libOpCode;

    public ActionRunnable(Object owner, Object payload, int libOpCode) {
        this.libOpCode = libOpCode;
        this.owner = owner;
        this.payload = payload;
    }

    public ActionRunnable(Object stopActivityMethod, Object token) {
        // Arguments are swapped. token is stored as owner and passed as the first invoke argument.
        // The other value becomes the invoke receiver.
        this(token, stopActivityMethod, 2);
    }

    @Override
    public void run() {
        switch (libOpCode) {
            case 0:
                DownloadManager manager = ((DownloadTask) owner).manager;
                String key = (String) payload;
                // Held so tagMap cannot change while every tag is visited.
                synchronized (manager.lock) {
                    for (Map.Entry<String, DownloadTagState> item : manager.tagMap.entrySet()) {
                        DownloadTagState state = item.getValue();
                        state.releaseUrl(key);
                    }
                }
                break;
            case 1:
                synchronized (((ConstraintTrackingWorker) owner).mLock) {
                    if (((ConstraintTrackingWorker) owner).mAreConstraintsUnmet) {
                        final ConstraintTrackingWorker worker = (ConstraintTrackingWorker) owner;
                        // 约束不满足时重试
                        ListenableWorker.Result.Retry retry = new ListenableWorker.Result.Retry();
                        // Unmet constraints finish the future with Retry instead of chaining the
                        // delegate's future.
                        worker.mFuture.set(retry);
                    } else {
                        ((ConstraintTrackingWorker) owner).mFuture.setFuture(((ListenableFuture) payload));
                    }
                }
                break;
            case 2:
                try {
                    Method performStopActivity2Method = RecreatorMethods.stopMethod;
                    // The three-argument method is preferred. The two-argument one is used only
                    // when it is absent.
                    if (performStopActivity2Method != null) {
                        performStopActivity2Method.invoke((Object) payload, (Object) owner, Boolean.FALSE, "AppCompat recreation");
                        return;
                    }
                    Method performStopActivityMethod = RecreatorMethods.fallbackStopMethod;
                    Object param2 = payload;
                    performStopActivityMethod.invoke((Object) param2, (Object) owner, Boolean.FALSE);
                } catch (RuntimeException invocationTargetException) {
                    // Only a plain RuntimeException whose message starts with "Unable to stop" is
                    // rethrown. Other runtime exceptions are swallowed.
                    if (invocationTargetException.getClass() == RuntimeException.class && invocationTargetException.getMessage() != null && invocationTargetException.getMessage().startsWith("Unable to stop")) {
                        throw invocationTargetException;
                    }
                } catch (Throwable throwable) {
                    Log.e("ActivityRecreator", "Exception while invoking performStopActivity", throwable);
                    return;
                }
                break;
            default:
                TaskManager taskManager = (TaskManager) owner;

                if (!ThreadPool.isMainThread()) {
                    // Reposts itself with code 3, which reaches this default branch again, now on
                    // the main thread.
                    MainThreadHandler.getInstance().post(new ActionRunnable(taskManager, payload, 3));
                    break;
                } else {
                    taskManager.tasks.remove(payload);
                    break;
                }
        }
    }
}
