/*
 * Offers two actions for a playlist view: adding its audio set to another list, and clearing it.
 * The constructor stores the set and its items before inflating the menu. onItemSelected dismisses
 * the popup and shows a toast when items3 is null or empty. Otherwise it runs the action only if
 * CommonUtils reports that the debounce interval has elapsed, so rapid repeated taps are dropped.
 */
package app.menu;

import android.content.Intent;

import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import app.dialog3.QueueClearDialog;
import app.ui.audio.TopAnchorPopupBase;
import app.util.CommonUtils;
import app.util3.CollectionUtils;
import app.util3.ToastUtils;
import popup.PopupMenuItem;

public final class PlaylistMenu extends TopAnchorPopupBase {
    public final AudioItemSet audioSet;
    /**
     * Used only for the emptiness checks; the add action sends audioSet, not these items.
     */
    public final ArrayList items3;

    public PlaylistMenu(BaseDJMusicActivity activity, AudioItemSet audioItemSet, ArrayList items) {
        super(activity, false);
        this.audioSet = audioItemSet;
        this.items3 = items;

        inflateContent();
    }

    @Override
    public final ArrayList createItems() {
        ArrayList items = new ArrayList();
        items.add(PopupMenuItem.create(R.string.add_to_list));
        items.add(PopupMenuItem.create(R.string.clear));
        return items;
    }

    @Override
    public final void onItemSelected(PopupMenuItem menuItem) {
        dismiss();
        ArrayList items = items3;
        if (menuItem.titleResId == R.string.add_to_list) {
            if (CollectionUtils.isEmpty(items)) {
                ToastUtils.showToastRes(activity, R.string.list_is_empty);
                return;
            }
            if (CommonUtils.isDebounceElapsed()) {
                boolean requestLandscape = ((BaseDJMusicActivity) activity).isFullScreen();
                int flags = ActivityAudioSetSelect.DEFAULT_INDEX;
                Intent intent = new Intent(activity, ActivityAudioSetSelect.class);
                // The whole set travels as an intent extra, whereas the multi-item menu hands its
                // items over through the shared store.
                intent.putExtra("KEY_AUDIO_SET", audioSet);
                if (requestLandscape) {
                    intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
                }
                activity.startActivity(intent);
            }
        } else if (menuItem.titleResId == R.string.clear) {
            if (CollectionUtils.isEmpty(items)) {
                ToastUtils.showToastRes(activity, R.string.list_is_empty);
                return;
            }
            if (CommonUtils.isDebounceElapsed()) {
                // The clear dialog is shown without any arguments.
                QueueClearDialog fragment = new QueueClearDialog();
                fragment.show(((BaseDJMusicActivity) activity).getSupportFragmentManager(), null);
            }
        }
    }
}
