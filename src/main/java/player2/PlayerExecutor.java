/*
 * Runs submitted tasks on a single audio-priority HandlerThread that is started lazily. Each task
 * is wrapped in a PriorityRunnable and kept in a shared queue until it has run. A task with a
 * priority cancels every queued prioritized task whose priority is not higher, so newer requests
 * supersede pending ones. Each task removes itself from the queue when the thread reaches it.
 * queueLock guards the queue, and PriorityRunnable takes the same lock.
 */
package player2;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import java.util.LinkedList;
import java.util.concurrent.Executor;

/**
 * Runnable在PlayerThread上执行的优先级执行器
 */
public final class PlayerExecutor implements Executor {
    //使用volatile修饰符, 对handler的改变对各线程可见
    public volatile Handler handler;
    //锁对象
    public final byte[] handlerLock = new byte[0];
    //待执行的任务队列
    public final LinkedList queue = new LinkedList();
    /**
     * Taken both here and in PriorityRunnable.run, so queue edits from calling threads and from
     * the player thread never interleave.
     */
    public final byte[] queueLock = new byte[0];

    public final Handler getHandler() {
        //如果Handler为null则新建子线程
        if (handler == null) {
            synchronized (handlerLock) {
                // The second null check inside the lock stops two racing callers from starting two
                // threads.
                if (handler == null) {
                    HandlerThread playerThread = new PlayerThread("PlayerThread", Process.THREAD_PRIORITY_URGENT_AUDIO);
                    playerThread.start();
                    synchronized (handlerLock) {
                        // HandlerThread.getLooper blocks until the started thread has prepared its
                        // looper, so the Handler is bound to a live loop.
                        handler = new Handler(playerThread.getLooper());
                    }
                }
            }
        }
        //返回Handler
        return handler;
    }

    //提交执行的任务（Runnable）
    @Override
    public final void execute(Runnable command) {
        //将Runable转为PriorityRunnable
        PriorityRunnable priorityRunnable;
        if (command instanceof PriorityRunnable) {
            priorityRunnable = (PriorityRunnable) command;
        } else {
            // Plain runnables get priority -1: they are never cancelled by other tasks and cancel
            // nothing themselves.
            priorityRunnable = new PriorityRunnable(-1, command);
        }
        //绑定执行器
        priorityRunnable.executor = this;
        synchronized (queueLock) {
            //如果任务有优先级 将队列中优先级不高于它的任务标记为取消
            if (priorityRunnable.priority != -1) {
                for (Object o : queue) {
                    PriorityRunnable r = (PriorityRunnable) o;
                    // Example: with queued priorities 2 and 5 and a new task of priority 3, the 2
                    // is cancelled and the 5 is kept. Cancelled tasks stay queued and posted, and
                    // when run they only remove themselves.
                    if (r.priority != -1 && r.priority <= priorityRunnable.priority) {
                        r.cancelled.set(true);
                    }
                }
            }
            //Runnable放入执行队列
            queue.add(priorityRunnable);
        }
        //投递到PlayerThread执行
        getHandler().post(priorityRunnable);
    }
}
