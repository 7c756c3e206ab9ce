/*
 * Shows the play queue in a RecyclerView and keeps it in step with the queue owned by the
 * QueueFragment in controller. Dragging a row swaps entries in both the adapter list and the play
 * queue. Tapping a row makes it the current track, and its menu icon removes it. Binding
 * highlights the row that is playing on the activity's current player channel. Taps and drag
 * starts do nothing while controller is null.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.consent.Utils;
import app.core.LocalPreference;
import app.effect.PlayerManager;
import app.media.AudioListHelper;
import app.playqueue.MusicQueueController;
import app.playqueue.PlayQueue;
import app.playqueue.PlayQueue.QueueResult;
import app.wellabex.ItemMoveListener;
import app.wellabex.ItemDragListener;
import app.score.StorageUtil;
import app.ui.audio.QueueFragment;
import app.util3.CollectionUtils;
import app.util3.LogUtils;
import app.util3.TimeUtils;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Collections;

public final class QueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

    public final BaseActivity activity;
    public final LayoutInflater inflater;
    /**
     * Rows shown by this adapter; each element is cast to AudioItem when bound, and a null list
     * counts as empty.
     */
    public ArrayList items;
    public QueueFragment controller;
    /**
     * Theme color of the activity, used for the title and artist of the row that is playing.
     */
    public int accentColor;

    public QueueAdapter(BaseActivity activity) {
        this.activity = activity;
        this.inflater = activity.getLayoutInflater();
        accentColor = Utils.getActivityThemeColor(activity);
    }

    @Override
    public void onItemMove(int from, int to) {
        // An index outside the adapter list ends the move with no change to the list or to the
        // queue.
        if (CollectionUtils.isOutOfBounds(from, items) || CollectionUtils.isOutOfBounds(to, items)) {
            return;
        }
        // The adapter list is swapped first, even when the queue controller is disabled, so the
        // visible order always follows the drag.
        Collections.swap(items, from, to);
        MusicQueueController controller = this.controller.playQueue;
        boolean debug = LogUtils.DEBUG;
        if (controller.enabled) {
            PlayQueue queue = controller.queue;

            queue.checkMainThread();
            QueueResult result;
            // Moving a row onto itself, or an index outside the queue's own list, yields
            // QueueResult.EMPTY instead of a swap.
            if (from != to) {
                ArrayList songs = queue.items;
                if (CollectionUtils.isOutOfBounds(from, songs) || CollectionUtils.isOutOfBounds(to, songs)) {
                    result = QueueResult.EMPTY;
                } else {
                    Collections.swap(songs, from, to);
                    if (queue.mode.counter.count > 0) {
                        queue.mode.counter.count = 0;
                    }
                    // Keeps the same song current after the swap. If index 2 was current and rows
                    // 2 and 5 swap, the index moves to 5; if 5 was current it moves to 2; any
                    // other index stays.
                    if (queue.index == from) {
                        queue.setIndex(to);
                    } else if (queue.index == to) {
                        queue.setIndex(from);
                    }
                    result = QueueResult.of(false, true);
                }
            } else {
                result = QueueResult.EMPTY;
            }
            controller.notifyQueueChanged(8, result);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.sizeOf(items);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QueueItemHolder holder2 = (QueueItemHolder) holder;
        AudioItem s = (AudioItem) items.get(position);
        holder2.audioItem = s;
        String path = androidx.appcompat.widget.j_2.f(s);
        androidx.appcompat.widget.j_2.j(holder2.albumImage, path, R.drawable.vector_default_music);

        holder2.titleView.setText(s.title);

        holder2.artistView.setText(s.artist);

        // The description line shows the formatted duration. The bpm is shown with one decimal
        // only when it is positive; otherwise its view is removed from the layout.
        holder2.descriptionView.setText(TimeUtils.formatDuration(s.duration));
        if (s.bpm > 0) {
            holder2.bpmView.setVisibility(View.VISIBLE);
            holder2.bpmView.setText(AudioListHelper.formatOneDecimal(s.bpm));
        } else {
            holder2.bpmView.setVisibility(View.GONE);
        }

        // Only player channels 0 and 1 are checked for a playing item; any other index leaves the
        // row in the default colors.
        int playerIndex = activity.getPlayerIndex();
        if (playerIndex == 0 || playerIndex == 1) {

            AudioItem currentMusic = PlayerManager.getInstance().getChannel(playerIndex).fxController.getCurrentItem();
            // A row is highlighted only when it equals the channel's current item and also has the
            // same queueId, so entries that compare equal are still told apart by queueId.
            if (Utils.objectsEqual(holder2.audioItem, currentMusic)) {
                if (currentMusic.queueId == holder2.audioItem.queueId) {
                    holder2.titleView.setTextColor(accentColor);
                    holder2.artistView.setTextColor(this.accentColor);
                } else {
                    holder2.titleView.setTextColor(-1);
                    holder2.artistView.setTextColor(-1275068417);
                }
            } else {
                holder2.titleView.setTextColor(-1);
                holder2.artistView.setTextColor(-1275068417);
            }
        } else {
            holder2.titleView.setTextColor(-1);
            holder2.artistView.setTextColor(-1275068417);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QueueItemHolder(inflater.inflate(R.layout.fragment_queue_item, parent, false));
    }

    /**
     * Row holder: the menu icon removes the row, a tap elsewhere makes it current, and pressing
     * the drag handle starts an ItemTouchHelper drag. While the row is dragged it is drawn at 0.8
     * alpha.
     */
    public final class QueueItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener, ItemDragListener, View.OnTouchListener {

        public final ImageView albumImage;
        public final TextView titleView;
        public final TextView artistView;
        public final TextView descriptionView;
        public final TextView bpmView;
        public AudioItem audioItem;

        public QueueItemHolder(View itemView) {
            super(itemView);

            ImageView dragIcon = itemView.findViewById(R.id.music_item_drag);
            albumImage = itemView.findViewById(R.id.music_item_album);
            ImageView miscIcon = itemView.findViewById(R.id.music_item_menu);
            titleView = itemView.findViewById(R.id.music_item_title);
            artistView = itemView.findViewById(R.id.music_item_artist);
            descriptionView = itemView.findViewById(R.id.music_item_des);
            bpmView = itemView.findViewById(R.id.music_item_bpm);

            miscIcon.setOnClickListener(this);
            itemView.setOnClickListener(this);
            dragIcon.setOnTouchListener(this);
        }

        @Override
        public void onItemSelected() {
            itemView.setAlpha(0.8f);
        }

        @Override
        public void onItemClear() {
            itemView.setAlpha(1.0f);
        }

        @Override
        public void onClick(View v) {
            QueueFragment queue = QueueAdapter.this.controller;
            if (queue == null) {
                return;
            }
            AudioItem music = this.audioItem;
            int position = this.getAdapterPosition();
            if (v.getId() == R.id.music_item_menu) {
                queue.playQueue.removeById(position);
                return;
            }

            MusicQueueController controller = queue.playQueue;

            PlayQueue queue1 = controller.queue;

            queue1.checkMainThread();
            // The current item is read before and after setIndex, and the result's first flag is
            // true only when that item changed. The mode is told about the new item before the 512
            // notification.
            Object oldCurrent = queue1.currentItem;
            queue1.setIndex(position);
            Object newCurrent = queue1.currentItem;
            queue1.mode.onCurrentChanged(newCurrent);
            controller.notifyQueueChanged(512, QueueResult.of(!StorageUtil.isEqual(oldCurrent, newCurrent), false));
            // With the auto-skip preference on, choosing a track also leaves the screen:
            // ActivityAudioLibrary finishes with the chosen item, and any other activity is ended
            // through AndroidUtil.end.
            if (LocalPreference.getInstance().isAutoSkipToHome()) {
                BActivity activity = queue.activity;
                if (activity instanceof ActivityAudioLibrary) {
                    ((ActivityAudioLibrary) activity).finishWithAudioItem(music);
                } else {
                    AndroidUtil.end(queue.activity);
                }
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            QueueFragment controller = QueueAdapter.this.controller;
            // Only action 0, MotionEvent.ACTION_DOWN, starts a drag; other events return false so
            // the touch passes on.
            if (controller == null || event.getAction() != 0) {
                return false;
            }

            RecyclerView.ItemAnimator recyclerAnimator = controller.recyclerView.getItemAnimator();
            // While the item animator is running, the press is consumed without starting a drag.
            if (recyclerAnimator != null && recyclerAnimator.isRunning()) {
                return true;
            }

            controller.itemTouchHelper.startDrag(this);
            return true;
        }
    }
}
