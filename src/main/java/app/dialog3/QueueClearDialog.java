/*
 * Asks for confirmation and then empties the play queue of one player. onClick dismisses first,
 * picks the channel by the index from com.bumptech.glide.manager.b_2.x, and clears the queue only
 * if that channel's MusicQueueController is enabled. The change is then reported through
 * notifyQueueChanged.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dj.music.mix.audio.effect.mixer.R;

import app.effect.PlayerManager;
import app.playqueue.MusicQueueController;
import app.playqueue.PlayQueue;
import com.prisario.mix.data.AudioItem;
import app.ui.base2.ThemedDialogFragment;

import java.util.ArrayList;

public class QueueClearDialog extends ThemedDialogFragment implements View.OnClickListener {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_queue_clear, null);
        dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return dialogView;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();

        } else if (id == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            int playerIndex = com.bumptech.glide.manager.b_2.x(activity);
            // The queue lives in the fxController of the chosen channel.
            MusicQueueController playQueue = PlayerManager.getInstance().getChannel(playerIndex).fxController;
            if (playQueue.enabled) {
                PlayQueue<AudioItem> controller = playQueue.queue;
                // checkMainThread guards the direct edits to items that follow; onClick runs on
                // the main thread.
                PlayQueue.checkMainThread();
                ArrayList items = controller.items;
                PlayQueue.QueueResult change;
                // An empty queue only reports EMPTY. Otherwise the list is cleared, the index is
                // reset to 0, and the mode is told of the reset with the new index and current
                // item. Both cases then notify with code 32.
                if (items.isEmpty()) {
                    change = PlayQueue.QueueResult.EMPTY;
                } else {
                    items.clear();
                    controller.setIndex(0);
                    controller.mode.onQueueReset(items, controller.index, controller.currentItem);
                    change = PlayQueue.QueueResult.of(true, true);
                }
                playQueue.notifyQueueChanged(32, change);
            }
        }
    }
}
