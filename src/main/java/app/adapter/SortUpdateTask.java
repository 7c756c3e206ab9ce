/*
 * Runs when TaskScheduler's delay expires and passes the adapter and the reordered list to a
 * SortSaveTask on the shared thread pool, so the database write happens on a pool thread.
 */
package app.adapter;

import java.util.ArrayList;

import app.thread.ThreadPool;

public final class SortUpdateTask implements Runnable {
    public final AudioItemAdapter adapter;
    /**
     * Snapshot of the items in their new order, taken by onItemMove.
     */
    public final ArrayList list;

    public SortUpdateTask(AudioItemAdapter audioItemAdapter, ArrayList arrayList) {
        this.adapter = audioItemAdapter;
        this.list = arrayList;
    }

    @Override
    public final void run() {
        ThreadPool.getInstance().execute(new SortSaveTask(this));
    }
}
