/*
 * Builds and handles the per-track popup menu of the audio library. createItems picks which
 * entries appear from the set's type, whether the host is the recording activity, and whether the
 * track sits in a recording output folder. onItemSelected dismisses the popup and dispatches on
 * the chosen entry's title resource id to queue, dialog, picker and pin actions. Queue actions go
 * to the controller of the activity's channel, and openPlayer may then leave the library.
 * getLocation, measureHeight and measureWidth size and place the popup so it stays on screen.
 */
package app.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import app.dialog3.BpmAnalyserDialog;
import app.dialog3.DeleteAudioDialog;
import app.dialog3.MusicDetailDialog;
import app.dialog3.RenameAudioDialog;
import app.core.LocalPreference;
import app.effect.PlayerManager;
import app.events2.AudioPlaylistManager;
import app.media.ImagePicker;
import app.playqueue.MusicQueueController;
import app.ui.audio.TopAnchorPopup;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.ScreenUtils;
import app.util3.ToastUtils;
import popup.PopupMenuItem;
import app.thread.ThreadPool;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.activity.ActivityMyRecording;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class AudioItemMenu extends TopAnchorPopup {

    /**
     * The set the track was opened from. Its type decides which entries are offered, and removal
     * acts only for type -6.
     */
    public final AudioItemSet itemSet;
    /**
     * The surrounding list, which play_this_list queues starting at the chosen track. When the
     * list is empty, that action shows a toast instead of playing.
     */
    public final List<AudioItem> itemList;
    public final AudioItem item;
    /**
     * When true and the set type is -1, the pin entry is left out if the track's folder matches a
     * recording output folder.
     */
    public final boolean inRecordingFolder;

    public AudioItemMenu(BaseDJMusicActivity activity, AudioItemSet audioItemSet, List<AudioItem> list, AudioItem item, boolean inRecordingFolder) {
        super(activity, false);
        this.itemSet = audioItemSet;
        this.itemList = list;
        this.item = item;
        this.inRecordingFolder = inRecordingFolder;
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        inflateContent();
    }

    @Override
    public final void onItemSelected(PopupMenuItem menuItem) {
        // The popup is dismissed before dispatch, so it closes whatever was chosen, including ids
        // that match no branch.
        dismiss();
        int action = menuItem.titleResId;
        AudioItem audioItem = this.item;
        if (action == R.string.operation_play) {
            MusicQueueController pm = getPlayer();
            List singleton = CollectionUtils.singletonList(audioItem);
            // The queue is replaced by this single track, starting at index 0.
            pm.replaceItems(0, singleton);
            openPlayer(audioItem);
        } else if (action == R.string.play_next) {
            MusicQueueController pm = getPlayer();
            pm.insertNext(audioItem);
        } else if (action == R.string.play_this_list) {
            List items = this.itemList;
            if (!CollectionUtils.isEmpty(items)) {
                MusicQueueController pm = getPlayer();
                // indexOf gives -1 for a track that is not in the list, and that value is passed
                // to replaceItems unchanged.
                int index = items.indexOf(audioItem);
                pm.replaceItems(index, items);
                openPlayer(audioItem);
            } else {
                ToastUtils.showToastRes(activity, R.string.list_is_empty);
            }
        } else if (action == R.string.load_on_deck) {
            MusicQueueController pm = getPlayer();
            ArrayList singleton = CollectionUtils.singletonList(audioItem);
            // Unlike operation_play, this path resets the queue directly at index 0 with a copy of
            // the list returned by b_2.n. It then notifies with code 2048 instead of calling
            // replaceItems.
            ArrayList prepared = new ArrayList(com.bumptech.glide.manager.b_2.n(singleton));
            pm.notifyQueueChanged(2048, pm.queue.resetQueue(0, prepared));
            openPlayer(audioItem);
        } else if (action == R.string.add_to_list) {
            ActivityAudioSetSelect.launch(activity, audioItem, ((BaseDJMusicActivity) activity).isFullScreen());
        } else if (action == R.string.add_to_queue) {
            MusicQueueController pm = getPlayer();
            pm.append(audioItem);
        } else if (action == R.string.remove_from_list) {
            // The same type test that createItems uses to offer this entry. The removal itself
            // runs on the thread pool.
            if (itemSet.type == -6) {
                ThreadPool.getInstance().execute(new androidx.activity.k_2(this, 5));
            }
        } else if (action == R.string.rename) {
            RenameAudioDialog dialog = new RenameAudioDialog();
            Bundle args = new Bundle();
            args.putParcelable("KEY_AUDIO_ITEM", audioItem);
            dialog.setArguments(args);
            dialog.show(((BaseDJMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (action == R.string.preview) {
            AudioPreviewPopup preview = new AudioPreviewPopup((BaseDJMusicActivity) activity, audioItem);
            preview.show2(anchorView);
        } else if (action == R.string.share) {
            com.bumptech.glide.manager.b_2.H(activity, audioItem);
        } else if (action == R.string.delete) {
            DeleteAudioDialog dialog = DeleteAudioDialog.newInstance(audioItem);
            dialog.show(((BaseDJMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (action == R.string.details) {
            MusicDetailDialog dialog = new MusicDetailDialog();
            Bundle args = new Bundle();
            args.putParcelable("audioItem", audioItem);
            dialog.setArguments(args);
            dialog.show(((BaseDJMusicActivity) activity).getSupportFragmentManager(), null);
        } else if (action == R.string.cover) {
            ((BaseDJMusicActivity) activity).pendingAudioItem = audioItem;
            // The track is stored on the activity, which outlives this dismissed popup, before the
            // image picker starts.
            ImagePicker.pickImage(activity, 111222);
        } else if (action == R.string.set_as) {
            RingtoneMenu ringtone = new RingtoneMenu((BaseDJMusicActivity) activity, audioItem);
            ringtone.show2(anchorView);
        } else if (action == R.string.pin_on_top) {
            AudioPlaylistManager mgr = AudioPlaylistManager.getInstance();
            mgr.setPinned(audioItem, true);
        } else if (action == R.string.unpin) {
            AudioPlaylistManager mgr = AudioPlaylistManager.getInstance();
            mgr.setPinned(audioItem, false);
        } else if (action == R.string.analyse) {
            BpmAnalyserDialog.showForItem((BaseActivity) activity, audioItem);
        }
    }

    public final MusicQueueController getPlayer() {
        // The channel is chosen by b_2.x for this activity, and that channel's fxController is the
        // queue every play action edits.
        int channel = com.bumptech.glide.manager.b_2.x(activity);
        PlayerManager instance = PlayerManager.getInstance();
        MusicQueueController result = instance.getChannel(channel).fxController;
        return result;
    }

    public final void openPlayer(AudioItem item) {
        // Nothing happens unless the auto-skip-to-home preference is on. The library activity
        // finishes and carries the item, and any other host activity is ended.
        if (!LocalPreference.getInstance().isAutoSkipToHome()) {
            return;
        }
        BActivity activity = this.activity;
        if (activity instanceof ActivityAudioLibrary) {
            ((ActivityAudioLibrary) activity).finishWithAudioItem(item);
        } else {
            AndroidUtil.end(activity);
        }
    }

    @Override
    public final int[] getLocation(View anchorView) {
        // If the popup would run past the screen bottom, it is lifted so its bottom sits 8dp above
        // the edge. Example at density 3 on a 2000px screen: y 1800 gives remaining
        // 2000-1800-24=176. A 400px popup moves up 224 to y 1576, ending at 1976.
        int[] location = super.getLocation(anchorView);
        int height = window.getHeight();
        int screenHeight = ScreenUtils.getScreenHeight(activity);
        int remaining = screenHeight - location[1] - DensityUtil.dpToPx(activity, 8.0f);
        if (remaining < height) {
            location[1] -= height - remaining;
        }
        return location;
    }

    @Override
    public final int measureHeight(List<PopupMenuItem> menuItems) {
        // Each entry is 45dp, and the total is capped at the screen height minus 64dp. Example at
        // density 3: 12 entries are 1620px, but on a 1600px screen the cap is 1408, so 1408 is
        // returned.
        int itemHeight = DensityUtil.dpToPx(activity, 45.0f);
        int total = menuItems.size() * itemHeight;
        int maxHeight = ScreenUtils.getScreenHeight(activity) - DensityUtil.dpToPx(activity, 64.0f);
        return Math.min(total, maxHeight);
    }

    @Override
    public final ArrayList createItems() {
        AudioItemSet set = this.itemSet;
        AudioItem item = this.item;
        ArrayList items = new ArrayList();

        // A disabled header that shows the track title. measureWidth skips disabled entries, so a
        // long title does not widen the popup.
        PopupMenuItem header = PopupMenuItem.createDisabled(R.string.sort_title);
        header.title = item.title;
        items.add(header);

        int type = set.type;

        if (type == -7) {
            items.add(PopupMenuItem.create(R.string.rename));
        }
        BActivity activity = this.activity;
        // Inside the recording activity, all play and queue entries are left out.
        boolean isRecording = activity instanceof ActivityMyRecording;
        if (!isRecording) {
            items.add(PopupMenuItem.create(R.string.operation_play));
            items.add(PopupMenuItem.create(R.string.play_next));
            if (type == -3 ||
                type == -2 ||
                type == -4 ||
                type == -6 ||
                type == -1) {
                PopupMenuItem item_ = PopupMenuItem.create(R.string.play_this_list);
                // The label becomes the localised text followed by the list size in parentheses,
                // for example label(12).
                item_.title = ((BaseDJMusicActivity) activity).getString(R.string.play_this_list) + "(" + CollectionUtils.sizeOf(this.itemList) + ")";
                items.add(item_);
            }
            items.add(PopupMenuItem.create(R.string.load_on_deck));
            items.add(PopupMenuItem.create(R.string.add_to_queue));
            items.add(PopupMenuItem.create(R.string.add_to_list));
            items.add(PopupMenuItem.create(R.string.analyse));
        }

        // Items inside a recording output folder get no pin option.
        pinOption: {
            // The pin entry exists only for type -1. It is skipped when inRecordingFolder is set
            // and the track's folder equals, ignoring case, a normalised recording folder or that
            // folder's entry in the old-folder map. With inRecordingFolder false, the loop is not
            // run.
            if (type == -1) {
                if (inRecordingFolder) {
                    String[] folders = AppConfig.RECORDING_OUTPUT_FOLDERS;
                    int count = folders.length;
                    for (int i = 0; i < count; i++) {
                        String folder = folders[i];
                        String normalized = com.bumptech.glide.manager.b_2.w(folder);
                        if (normalized.equalsIgnoreCase(item.folder)) {
                            break pinOption;
                        }
                        Map compatMap = AppConfig.COMPAT_OLD_FOLDER_MAP;
                        if (!compatMap.isEmpty()) {
                            String oldValue = (String) compatMap.get(normalized);
                            if (oldValue != null && oldValue.equalsIgnoreCase(item.folder)) {
                                break pinOption;
                            }
                        }
                    }
                }
                // A pinDate of 0 means the track is not pinned, so pin_on_top is offered. Any
                // other value offers unpin.
                long pinOrder = item.pinDate;
                long pinValue = 0L;
                items.add(PopupMenuItem.create(pinOrder == pinValue ? R.string.pin_on_top : R.string.unpin));
            }
        }

        items.add(PopupMenuItem.create(R.string.preview));
        items.add(PopupMenuItem.create(R.string.details));

        int type2 = set.type;
        if (type2 == -6) {
            items.add(PopupMenuItem.create(R.string.remove_from_list));
        }

        int type3 = set.type;
        // Share and delete appear only for type -7. set_as also needs the recording activity, and
        // it is built by hand so it can show a right arrow.
        if (type3 == -7) {
            items.add(PopupMenuItem.create(R.string.share));
            items.add(PopupMenuItem.create(R.string.delete));

            if (isRecording) {
                PopupMenuItem item_ = new PopupMenuItem();
                item_.titleResId = R.string.set_as;
                item_.showArrow = true;
                item_.rightIconRes = R.drawable.b_menu_arrow_right;
                items.add(item_);
            }
        }

        // The cover entry is always added, and always last.
        items.add(PopupMenuItem.create(R.string.cover));
        return items;
    }

    @Override
    public final int measureWidth(List<PopupMenuItem> menuItems) {
        // Disabled entries, such as the title header, are excluded before the base class measures
        // the width.
        ArrayList filtered = new ArrayList();
        Iterator it = menuItems.iterator();
        while (it.hasNext()) {
            PopupMenuItem item = (PopupMenuItem) it.next();
            if (!item.disabled) {
                filtered.add(item);
            }
        }
        return super.measureWidth(filtered);
    }
}
