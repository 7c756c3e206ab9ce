/*
 * Holds an ordered list of named runnable tasks in which enqueue keeps each name at most once, the
 * newest task for a name replacing older ones.
 */
package task.queue;

import java.util.Iterator;
import java.util.LinkedList;

public final class TaskQueue {
    public final LinkedList tasks = new LinkedList();

    // Replaces any queued task that has the same name
    public final void enqueue(NamedTask namedTask) {
        // Every match is removed, not only the first, and the new task goes to the tail, so a
        // replaced name moves to the end of the order.
        Iterator it = tasks.iterator();
        while (it.hasNext()) {
            if (namedTask.name.equals(((NamedTask) it.next()).name)) {
                it.remove();
            }
        }
        tasks.add(namedTask);
    }

    public abstract static class NamedTask implements Runnable {
        public final String name;

        public NamedTask(String name) {
            this.name = name;
        }
    }
}
