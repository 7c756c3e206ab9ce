/*
 * Feeds AutoMixer its tracks. The two-slot upcoming list is served first, then queue, and queue is
 * refilled from playlist whenever it runs dry, so playback loops over the playlist. With shuffle
 * on, items are taken from a random index instead of the head. Changes to upcoming go to the
 * mixer's listeners at once and are scheduled for saving a second later.
 */
package app.mixer;

import androidx.appcompat.widget.u0_2;

import com.prisario.mix.data.AudioItem;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import app.promo.ActionCallback;
import app.task.TaskScheduler;
import app.thread.ThreadPool;

public final class PlayQueue {
    public final AutoMixer mixer;
    public final LinkedList<AudioItem> playlist;
    public final LinkedList<AudioItem> queue;
    public final ArrayList<AudioItem> upcoming;
    public boolean shuffle;
    public final Random random;

    public PlayQueue(AutoMixer autoMixer) {
        this.mixer = autoMixer;
        this.playlist = new LinkedList<>();
        this.queue = new LinkedList<>();
        // The capacity of 2 matches the limit fillUpcoming fills to.
        this.upcoming = new ArrayList<>(2);
        this.random = new Random();
    }

    /**
     * Tops upcoming up to two items, refilling queue from playlist when it is empty. It saves and
     * returns true only if at least one item was added; with an empty playlist nothing can be
     * added, so it returns false.
     */
    public final boolean fillUpcoming() {
        int size = this.upcoming.size();
        while (this.upcoming.size() < 2) {
            LinkedList<AudioItem> linkedList = this.queue;
            if (linkedList.isEmpty()) {
                linkedList.addAll(this.playlist);
            }
            AudioItem pickNext = pickNext(linkedList);
            if (pickNext == null) {
                break;
            }
            this.upcoming.add(pickNext);
        }
        if (size == this.upcoming.size()) {
            return false;
        }
        saveQueue();
        return true;
    }

    /**
     * Removes and returns one item. Only queue is refilled from playlist when empty; any other
     * empty list yields null. A one-item list skips Random.
     */
    public final AudioItem pickNext(AbstractList<AudioItem> list) {
        int size = list.size();
        if (size == 0) {
            if (list != this.queue) {
                return null;
            }
            if (this.playlist.isEmpty()) {
                return null;
            }
            list.addAll(this.playlist);
            size = list.size();
        }
        if (!this.shuffle || size == 1) {
            return list.remove(0);
        }
        return list.remove(this.random.nextInt(size));
    }

    /**
     * Takes from upcoming first, then from queue. With z false, nothing is refilled or saved. With
     * z true, upcoming is refilled; if that added nothing but the item came from upcoming, the
     * shortened list is still saved. For example, upcoming [A] with an empty queue and playlist
     * returns A and saves an empty upcoming.
     */
    public final AudioItem next(boolean z) {
        AudioItem pickNext = pickNext(this.upcoming);
        boolean z2 = pickNext != null;
        if (pickNext == null) {
            pickNext = pickNext(this.queue);
        }
        if (!z) {
            return pickNext;
        }
        if (fillUpcoming() || !z2) {
            return pickNext;
        }
        saveQueue();
        return pickNext;
    }

    /**
     * Notifies observers with the upcoming list at once, then schedules a task under the
     * "QueueSaver--10" name to run after 1000 ms. That task copies upcoming and runs a thread-pool
     * task with the copy, so the pool never receives the live list.
     */
    public final void saveQueue() {
        ArrayList<AudioItem> list = this.upcoming;
        AutoMixer autoMixer = this.mixer;
        ActionCallback finish = new ActionCallback(list, 5);
        autoMixer.listeners.dispatch(finish);
        TaskScheduler.schedule("QueueSaver--10", new Runnable() {
            @Override
            public final void run() {
                ArrayList arrayList = new ArrayList(PlayQueue.this.upcoming);
                ThreadPool.getExecutor().execute(new u0_2(arrayList, 6));
            }
        }, 1000L);
    }
}
