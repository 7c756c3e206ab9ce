/*
 * Delivers a LoadResult for a LoadJob. When asked, it first drops the job's key from TaskManager's
 * registry, then passes the result to the job's callback. Both steps are skipped once the job's
 * LatchFlag is done, which means a newer submission replaced the job.
 */
package app.loader;

import app.download.ActionRunnable;

import app.thread.ThreadPool;

import app.util3.MainThreadHandler;

/**
 * 完成任务
 *
 * 作用：
 * 1. 从任务注册表中清理
 * 2. 调用回调返回结果
 */
public final class CompletionTask implements Runnable {
    public final LoadJob job;
    /**
     * True when this result ends the job, so its registry entry should go; false while an online
     * stage is still pending.
     */
    public final boolean clearCache;
    public final LoadResult loadResult;

    public CompletionTask(LoadResult loadResult, LoadJob job, boolean clearCache) {
        this.job = job;
        this.clearCache = clearCache;
        this.loadResult = loadResult;
    }


    @Override
    public final void run() {

        boolean clearCache = this.clearCache;
        final LoadJob task = this.job;

        if (clearCache) {
            TaskManager taskManager = TaskManager.getInstance();
            String key = task.config.key;
            taskManager.getClass();

            // Off the main thread the removal is posted through MainThreadHandler as an
            // ActionRunnable, and the done flag is checked again when it runs.
            if (!ThreadPool.isMainThread()) {
                MainThreadHandler instance = MainThreadHandler.getInstance();
                final ActionRunnable actionRunnable = new ActionRunnable(taskManager, key, 3);
                instance.post(new Runnable() {
                    @Override
                    public void run() {
                        // A job cancelled by a newer submission no longer owns the key.
                        if (!task.state.isDone()) {
                            actionRunnable.run();
                        }
                    }
                });
            } else if (!task.state.isDone()) {
                taskManager.tasks.remove(key);
            }
        }

        // 调用回调
        if (!task.state.isDone()) {
            LoadCallback listener = task.config.callback;
            if (listener != null) {
                listener.onLoaded(loadResult);
            }
        }

    }
}
