/*
 * Lets the user swipe rows of the auto-mixer list up or down to remove a track from the play
 * queue, fading the row as it moves. onSwiped maps the adapter row to an index in
 * PlayQueue.upcoming and removes the track only if that entry matches. It then removes the track
 * from queue.queue and refills or saves the queue. Rows of view type 1 cannot be swiped, and
 * dragging to reorder always returns false.
 */
package app.wellabex;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.j_2;
import com.prisario.mix.activity.ActivityAutoMixer;
import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;

import app.mixer.AutoMixer;
import app.mixer.PlayQueue;
import app.util3.CollectionUtils;

public final class AudioItemTouchCallback extends ItemTouchHelper.Callback {
    /**
     * onSwiped casts host.owner to ActivityAutoMixer, so this callback only works when that owner
     * is an ActivityAutoMixer.
     */
    public final j_2 host;

    public AudioItemTouchCallback(j_2 host) {
        this.host = host;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags 3 are UP | DOWN, with no drag. Rows of view type 1 get 0 and cannot be
        // moved.
        if (viewHolder.getItemViewType() != 1) {
            return makeMovementFlags(0, 3);
        } else {
            return 0;
        }
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float swipeDistance, float verticalDistance, int actionState, boolean hasPulledSufficiently) {
        super.onChildDraw(c, recyclerView, viewHolder, swipeDistance, verticalDistance, actionState, hasPulledSufficiently);
        // Action state 1 is ACTION_STATE_SWIPE. Alpha falls from 1 to 0 as the vertical offset
        // reaches 60% of the row height. For a 100 px row the threshold is 60, so an offset of 30
        // gives alpha 0.5 and 60 or more gives 0. A zero-height row is left alone, so there is no
        // division by zero.
        if (actionState == 1) {
            int swipeDistanceThreshold = (int) (((float) viewHolder.itemView.getHeight()) * 0.6f);
            if (swipeDistanceThreshold > 0) {
                viewHolder.itemView.setAlpha(Math.max(0.0f, 1.0f - (Math.abs(verticalDistance) / ((float) swipeDistanceThreshold))));
            }
        }
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // State 0 is ACTION_STATE_IDLE, so the faded alpha is reset when the gesture ends.
        if (viewHolder != null && actionState == 0) {
            viewHolder.itemView.setAlpha(1.0f);
        }
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Views are recycled, so a row left faded by a swipe would come back transparent without
        // this reset.
        viewHolder.itemView.setAlpha(1.0f);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        int pos = holder.getAdapterPosition();
        ActivityAutoMixer activity = (ActivityAutoMixer) host.owner;
        ArrayList adapterList = activity.adapter.items;
        AudioItem audio = null;

        // An adapter position outside the list, such as NO_POSITION (-1), does nothing.
        if (!CollectionUtils.isOutOfBounds(pos, adapterList)) {
            audio = (AudioItem) adapterList.get(pos);
        }
        if (audio != null) {
            AutoMixer ctrl = activity.mixController;
            // the queue has no entry for the first adapter row
            int queuePos = pos - 1;
            PlayQueue queue = ctrl.queueManager;
            ArrayList queueItems = queue.upcoming;
            // Removes only when the queue entry at that spot is this same item, so a stale
            // position cannot drop a different track; the pool is updated to stay in step with the
            // list.
            if (!CollectionUtils.isOutOfBounds(queuePos, queueItems) && audio.equals(queueItems.get(queuePos))) {
                // Removes by index from upcoming but by object from queue.queue. Row 3, for
                // example, removes upcoming entry 2.
                queueItems.remove(queuePos);
                queue.queue.remove(audio);
                // upcoming is refilled, and saved (observers told) even when nothing was added.
                if (!queue.fillUpcoming()) {
                    queue.saveQueue();
                }
            }
        }
    }
}
