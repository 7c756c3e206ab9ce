/*
 * Keeps one LoadJob per key. Submitting a key cancels that key's unfinished job, starts the new
 * job's local stage and records the new job in the registry.
 */
package app.loader;

import app.thread.ThreadPool;

import app.util3.LatchFlag;

import java.util.HashMap;

/**
 * 任务管理器
 *
 * 作用:
 * 1. 提供单例访问
 * 2. 管理所有加载任务的生命周期
 * 3. 同一key提交新任务时取消旧任务
 * 4. 通过回调传递加载结果
 */
public final class TaskManager {
    /**
     * Raw map from LoaderConfig.key to LoadJob; a new submission overwrites the entry.
     */
    public final HashMap tasks = new HashMap();
    public static volatile TaskManager instance;

    // 单例模式
    public static TaskManager getInstance() {
        // Double-checked locking; the volatile field publishes the built instance to other
        // threads.
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    instance = new TaskManager();
                }
            }
        }
        return instance;
    }

    public final <A, B> void submitLoad(LoaderConfig<A, B> config) {

        HashMap taskRegistry = tasks;
        LoadJob prevTask = (LoadJob) taskRegistry.get(config.key);
        if (prevTask != null) {
            LatchFlag state = prevTask.state;
            if (!state.isDone()) {
                // Once marked, the old job's pending stages and CompletionTask drop their results
                // and leave the new job's registry entry in place.
                state.markDone(); // 设置为已完成状态表示取消
                Object obj = prevTask.config;
                LoaderConfig sampleTask = (LoaderConfig) obj;
                sampleTask.callback = null; // 禁止回调
            }
        }
        LoadJob<A, B> task = new LoadJob<>(config);
        LoadJob<A, B>.LocalLoadTask loadTask = task.new LocalLoadTask();
        ThreadPool.getExecutor().execute(loadTask);
        taskRegistry.put(config.key, task);
    }
}
