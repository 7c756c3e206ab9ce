/*
 * Runs a save of the queue: it copies the item list on the calling thread and hands the copy to a
 * ThreadPool task, so later edits do not change what that task receives.
 */
package app.playqueue;

import app.thread.ThreadPool;

import com.prisario.mix.data.AudioItem;

import file.task.TaskCallbackRunnable;

import java.util.ArrayList;

public final class QueueSaver implements Runnable
{
    public final PlayQueue<AudioItem> queue;
    public final long delay;
    
    public QueueSaver(PlayQueue<AudioItem> queue, int type)
    {
        this.queue = queue;
        // Type 0 gets -8 and any other type -9, so the two kinds get separate scheduler tags.
        this.delay = type == 0 ? -8 : -9;
    }
    
    @Override
    public void run()
    {
        ThreadPool.getInstance().execute(new TaskCallbackRunnable(this, new ArrayList<>(queue.items), 2));
    }
}
