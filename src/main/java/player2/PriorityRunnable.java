/*
 * Task wrapper used by PlayerExecutor. run does the wrapped work and afterRun only while the task
 * is not cancelled. In every case it then removes itself from its executor's queue under that
 * executor's queueLock.
 */
package player2;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util3.LogUtils;

public class PriorityRunnable implements Runnable {
    //任务优先级，-1表示不参与优先级比较
    public final int priority;
    //要执行的任务
    public final Runnable runnable;
    //绑定的执行器
    public PlayerExecutor executor;
    //任务是否已被取消
    public final AtomicBoolean cancelled;

    public PriorityRunnable(int priority, Runnable runnable) {
        this.priority = priority;
        this.runnable = runnable;
        // Atomic because execute on a caller's thread may set it while the player thread reads it
        // in run.
        this.cancelled = new AtomicBoolean(false);
    }

    /**
     * 子类可重写，实现完成后回调
     */
    public void afterRun() {}

    @Override
    public final void run() {
        //任务没被取消则执行
        if (!cancelled.get()) {
            if (runnable != null) {
                runnable.run();
            }
            // afterRun still runs when runnable is null, but never for a cancelled task.
            afterRun();
        }
        //在执行器的队列中移除自己
        if (executor != null) {
            synchronized (executor.queueLock) {
                executor.queue.remove(this);
            }
        }
        boolean debug = LogUtils.DEBUG;
    }
}
