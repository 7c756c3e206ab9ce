/*
 * Builds and handles the action menu for one audio item set and its list of songs. The constructor
 * stores the set and the songs before inflating the content. onItemSelected dismisses the popup
 * and then dispatches on the chosen entry's title resource. The actions can send the songs to a
 * player channel, open the song picker or the set picker, open the rename or delete dialog, start
 * BPM analysis, or pick a cover image. Actions that need songs stop with a list-is-empty toast
 * when the list is empty, and add-to-list, rename and delete also require the debounce check to
 * pass.
 */
package app.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.activity.ActivityAudioItemSelect;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import app.dialog3.BpmAnalyserDialog;
import app.dialog3.PlaylistDeleteDialog;
import app.dialog3.PlaylistRenameDialog;
import app.effect.PlayerManager;
import app.media.ImagePicker;
import app.ui.audio.TopAnchorPopupBase;
import app.util.CommonUtils;
import app.util3.CollectionUtils;
import app.util3.ToastUtils;
import dj.music.mix.audio.effect.mixer.R;
import java.util.ArrayList;
import java.util.List;
import popup.PopupMenuItem;

public final class AudioItemMenuPopup extends TopAnchorPopupBase {
    public final AudioItemSet itemSet;
    public final List<AudioItem> items2;

    public AudioItemMenuPopup(BaseDJMusicActivity activity, AudioItemSet itemSet, List<AudioItem> items) {
        super(activity, false);
        this.itemSet = itemSet;
        this.items2 = items;
        inflateContent();
    }

    @Override
    public final ArrayList createItems() {
        // Play-next and add-to-queue are left out in special mode; the other six entries are
        // always present, in this order.
        ArrayList list = new ArrayList();
        if (!activity.isSpecialMode()) {
            list.add(PopupMenuItem.create(R.string.play_next));
            list.add(PopupMenuItem.create(R.string.add_to_queue));
        }
        list.add(PopupMenuItem.create(R.string.add_songs));
        list.add(PopupMenuItem.create(R.string.add_to_list));
        list.add(PopupMenuItem.create(R.string.analyse_songs));
        list.add(PopupMenuItem.create(R.string.rename));
        list.add(PopupMenuItem.create(R.string.delete));
        list.add(PopupMenuItem.create(R.string.cover));
        return list;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        // Captured before dismiss, because the branches below still launch screens and toasts from
        // it after the popup closes.
        Activity activity = this.activity;
        dismiss();

        int titleRes = item.titleResId;
        List<AudioItem> items = this.items2;
        AudioItemSet itemSet = this.itemSet;

        // Each branch compares the chosen entry's title resource ID and returns after handling it;
        // an unmatched title does nothing.
        if (titleRes == R.string.play_next) {
            if (CollectionUtils.isEmpty(items)) {
                ToastUtils.showToastRes(activity, R.string.list_is_empty);
                return;
            }
            // The result of b_2.x picks which PlayerManager channel receives the songs; play-next
            // uses insertAllNext, while add-to-queue below uses appendAll.
            int channel = b_2.x(activity);
            PlayerManager.getInstance().getChannel(channel).fxController.insertAllNext(items);
            return;
        }

        if (titleRes == R.string.add_to_queue) {
            if (CollectionUtils.isEmpty(items)) {
                ToastUtils.showToastRes(activity, R.string.list_is_empty);
                return;
            }
            int channel = b_2.x(activity);
            PlayerManager.getInstance().getChannel(channel).fxController.appendAll(items);
            return;
        }

        if (titleRes == R.string.add_songs) {
            BaseDJMusicActivity activity2 = (BaseDJMusicActivity) activity;
            // Add-songs opens the item picker for this set even when the song list is empty, and
            // passes the activity's full-screen state.
            ActivityAudioItemSelect.launch(activity, itemSet, activity2.isFullScreen());
            return;
        }

        if (titleRes == R.string.add_to_list) {
            if (CollectionUtils.isEmpty(items)) {
                ToastUtils.showToastRes(activity, R.string.list_is_empty);
                return;
            }
            // When the debounce check fails, the tap is dropped silently with no toast.
            if (CommonUtils.isDebounceElapsed()) {
                BaseDJMusicActivity activity2 = (BaseDJMusicActivity) activity;
                boolean fullScreen = activity2.isFullScreen();

                int flags = ActivityAudioSetSelect.DEFAULT_INDEX;
                Intent intent = new Intent(activity, ActivityAudioSetSelect.class);
                intent.putExtra("KEY_AUDIO_SET", itemSet);
                // The landscape extra is only put when full screen; otherwise it is absent rather
                // than false.
                if (fullScreen) {
                    intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
                }
                activity.startActivity(intent);
            }
            return;
        }

        if (titleRes == R.string.rename) {
            if (CommonUtils.isDebounceElapsed()) {
                PlaylistRenameDialog dialog = new PlaylistRenameDialog();
                Bundle bundle = new Bundle();
                // The set reaches the dialog as a parcelable argument under the key AudioItemSet;
                // the delete branch below uses the same key.
                bundle.putParcelable("AudioItemSet", itemSet);
                dialog.setArguments(bundle);

                BaseDJMusicActivity activity2 = (BaseDJMusicActivity) activity;
                FragmentManager fragmentManager = activity2.getSupportFragmentManager();
                dialog.show(fragmentManager, null);
            }
            return;
        }

        if (titleRes == R.string.delete) {
            if (CommonUtils.isDebounceElapsed()) {
                PlaylistDeleteDialog dialog = new PlaylistDeleteDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("AudioItemSet", itemSet);
                dialog.setArguments(bundle);

                BaseDJMusicActivity activity2 = (BaseDJMusicActivity) activity;
                FragmentManager fragmentManager = activity2.getSupportFragmentManager();
                dialog.show(fragmentManager, null);
            }
            return;
        }

        // Unlike rename and delete, analysis is not gated by the debounce check.
        if (titleRes == R.string.analyse_songs) {
            if (CollectionUtils.isEmpty(items)) {
                ToastUtils.showToastRes(activity, R.string.list_is_empty);
                return;
            }
            BpmAnalyserDialog.showForItems((BaseActivity) activity, items);
            return;
        }

        if (titleRes == R.string.cover) {
            BaseDJMusicActivity activity2 = (BaseDJMusicActivity) activity;
            // The set is stored on the activity before the picker starts, since the picker call
            // itself carries only the activity and a numeric code.
            activity2.pendingAudioItemSet = itemSet;
            ImagePicker.pickImage(activity, 111223);
        }
    }
}
