package app.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dj.music.mix.audio.effect.mixer.R;

import app.effect.PlayerManager;
import app.playqueue.MusicQueueController;
import app.playqueue.PlayQueue;
import app.ui.base2.ThemedDialogFragment;

import java.util.ArrayList;

/**
 * Empties the play queue of the player chosen for the host activity.
 */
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
            // The dialog closes before the queue is touched.
            dismissAllowingStateLoss();
            // The channel is the one at the index that b_2.x returns for this activity.
            int playerIndex = com.bumptech.glide.manager.b_2.x(activity);
            PlayQueue playQueue = PlayerManager.getInstance().getChannel(playerIndex).playQueue;
            // A disabled queue is left untouched and no change is dispatched.
            if (playQueue.enabled) {
                MusicQueueController controller = playQueue.controller;
                MusicQueueController.checkThread();
                ArrayList items = controller.items;
                MusicQueueController.QueueChange change;
                // An empty queue still dispatches NONE. Otherwise the list is cleared, the
                // position resets to 0, and the listener gets the empty list before the change is
                // dispatched.
                if (items.isEmpty()) {
                    change = MusicQueueController.QueueChange.NONE;
                } else {
                    items.clear();
                    controller.setPosition(0);
                    controller.listener.onQueueChanged(items, controller.position, controller.state);
                    change = MusicQueueController.QueueChange.of(true, true);
                }
                playQueue.dispatchChange(32, change);
            }
        }
    }
}
