/*
 * Shows a popup of bulk actions for a list of audio items held in items4 and applies the chosen
 * action to all of them. createItems hides play-next and add-to-queue while the activity is in
 * special mode. onItemSelected dismisses the popup and rejects a null or empty list with a toast.
 * Otherwise it inserts or appends the items on the current channel, hands them to the playlist
 * picker, or opens the BPM analyser.
 */
package app.menu;

import android.app.Activity;
import android.content.Intent;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

import app.dialog3.BpmAnalyserDialog;
import app.effect.PlayerManager;
import app.ui.audio.TopAnchorPopupBase;
import app.util3.CollectionUtils;
import app.util3.ObjectStore;
import app.util3.ToastUtils;
import popup.PopupMenuItem;

public final class AudioItemsMenu extends TopAnchorPopupBase {
    /**
     * Must be assigned before an entry is chosen; it is read only in onItemSelected.
     */
    public List<AudioItem> items4;

    @Override
    public final ArrayList createItems() {
        ArrayList<PopupMenuItem> items = new ArrayList<>();
        if (!activity.isSpecialMode()) {
            items.add(PopupMenuItem.create(R.string.play_next));
            items.add(PopupMenuItem.create(R.string.add_to_queue));
        }
        items.add(PopupMenuItem.create(R.string.add_to_list));
        items.add(PopupMenuItem.create(R.string.analyse_songs));
        return items;
    }

    @Override
    public final void onItemSelected(PopupMenuItem menuItem) {
        dismiss();
        List<AudioItem> items = this.items4;
        // The emptiness check runs before the entry is examined, so any selection on an empty list
        // ends with the toast.
        boolean itemsEmpty = CollectionUtils.isEmpty(items);
        Activity activity = this.activity;
        if (itemsEmpty) {
            ToastUtils.showToastRes(activity, R.string.list_is_empty);
            return;
        }

        int titleResId = menuItem.titleResId;
        if (titleResId == R.string.play_next) {
            // Both queue actions resolve the channel through b_2.x and pass the whole list, in
            // order, to its fxController.
            int channelId = com.bumptech.glide.manager.b_2.x(activity);
            PlayerManager.getInstance().getChannel(channelId).fxController.insertAllNext(items);
        } else if (titleResId == R.string.add_to_queue) {
            int channelId = com.bumptech.glide.manager.b_2.x(activity);
            PlayerManager.getInstance().getChannel(channelId).fxController.appendAll(items);
        } else if (titleResId == R.string.add_to_list) {
            {
                boolean requestLandscape = ((BaseDJMusicActivity) activity).isFullScreen();
                int flags = ActivityAudioSetSelect.DEFAULT_INDEX;
                Intent intent = new Intent(activity, ActivityAudioSetSelect.class);
                // The items are handed over through the shared store instead of the intent
                ObjectStore.put(items, "KEY_AUDIO_ITEMS");
                // The landscape extra is added only when it is true, so otherwise it is absent
                // from the intent.
                if (requestLandscape) {
                    intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
                }
                activity.startActivity(intent);
            }
        } else if (titleResId == R.string.analyse_songs) {
            // All items are passed at once to a single analyser dialog.
            BpmAnalyserDialog.showForItems((BaseActivity) activity, items);
        }
    }

    public AudioItemsMenu(BActivity activity, boolean z) {
        super(activity, z);
    }
}
