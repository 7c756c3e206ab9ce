/*
 * Builds and handles a popup menu of actions for one audio item: a disabled header showing the
 * item's title, then play, queue, deck, playlist, analysis, preview and details entries, and, when
 * allowed, delete and cover entries. The constructor stores the item, its list and its position
 * before inflating the content. createItems decides which entries appear, and measureWidth,
 * measureHeight and getLocation size and place the window. onItemSelected dismisses the popup and
 * dispatches on the chosen entry's title resource. Queue actions go through getPlayer, and the
 * play and deck actions then call openInLibrary, which may leave the current screen.
 */
package app.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

import app.core.LocalPreference;
import app.dialog3.BpmAnalyserDialog;
import app.dialog3.DeleteAudioDialog;
import app.dialog3.MusicDetailDialog;
import app.effect.PlayerManager;
import app.media.ImagePicker;
import app.playqueue.MusicQueueController;
import app.ui.audio.TopAnchorPopup;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.FileUtils;
import app.util3.ScreenUtils;
import app.util3.ToastUtils;
import audio.Genre;
import popup.PopupMenuItem;

public final class AudioItemMenu2 extends TopAnchorPopup {
    /**
     * A value of -1 adds a play-this-list entry and keeps delete and cover even when the file is
     * missing; any other value drops those two entries when the item's path does not exist.
     */
    public final int listPosition;
    public final List<AudioItem> list;
    public final AudioItem item;

    public AudioItemMenu2(BaseDJMusicActivity activity, int position, List<AudioItem> nonEmptyList, AudioItem item) {
        super(activity, false);
        this.listPosition = position;
        this.list = nonEmptyList;
        this.item = item;

        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Called last, after the fields that createItems reads (item, list and listPosition) have
        // been set.
        inflateContent();
    }

    @Override
    public final ArrayList createItems() {
        ArrayList arrayList = new ArrayList();
        // The header reuses a disabled entry whose title is replaced by the item's own title.
        PopupMenuItem addItem = PopupMenuItem.createDisabled(R.string.sort_title);
        addItem.title = item.title;

        arrayList.add(addItem);
        arrayList.add(PopupMenuItem.create(R.string.operation_play));
        arrayList.add(PopupMenuItem.create(R.string.play_next));
        Genre genre = Genre.DOWNLOAD;
        if (listPosition == -1) {
            PopupMenuItem commonItem = PopupMenuItem.create(R.string.play_this_list);
            // The label carries the list size; for example, a list of 12 items reads as the
            // play-this-list text followed by (12).
            commonItem.title = activity.getString(R.string.play_this_list) + "(" + CollectionUtils.sizeOf(list) + ")";
            arrayList.add(commonItem);
        }
        arrayList.add(PopupMenuItem.create(R.string.load_on_deck));
        arrayList.add(PopupMenuItem.create(R.string.add_to_queue));
        arrayList.add(PopupMenuItem.create(R.string.add_to_list));
        arrayList.add(PopupMenuItem.create(R.string.analyse));
        arrayList.add(PopupMenuItem.create(R.string.preview));
        arrayList.add(PopupMenuItem.create(R.string.details));
        // Returning here leaves out delete and cover, so those two are offered only when
        // listPosition is -1 or the file at the item's path exists.
        if (listPosition != -1) {
            String path = item.path;
            if (!FileUtils.exists2(path)) {
                return arrayList;
            }
        }
        arrayList.add(PopupMenuItem.create(R.string.delete));
        arrayList.add(PopupMenuItem.create(R.string.cover));
        return arrayList;
    }

    // The width is measured without the disabled title item
    @Override
    public final int measureWidth(List<PopupMenuItem> list2) {
        ArrayList arrayList2 = new ArrayList();
        for (PopupMenuItem menuItem : list2) {
            if (!menuItem.disabled) {
                arrayList2.add(menuItem);
            }
        }
        return super.measureWidth(arrayList2);
    }

    // Moves the popup up when it would reach below the screen bottom
    @Override
    public final int[] getLocation(View view) {
        int[] location = super.getLocation(view);
        int height = window.getHeight();
        BActivity activity = this.activity;
        // Worked example: with a screen height of 2000 px, an anchor y of 1500 and 8 dp at density
        // 2 being 16 px, bottomSpace is 484, so a 600 px window is shifted up by 116 to y 1384.
        int bottomSpace = ScreenUtils.getScreenHeight(activity) - location[1] - DensityUtil.dp2px(activity, 8.0F);
        if (bottomSpace < height) {
            location[1] = location[1] - (height - bottomSpace);
        }
        return location;
    }

    @Override
    public final int measureHeight(List<PopupMenuItem> itemList2) {
        BActivity activity = this.activity;
        // Each entry counts as 45 dp; at density 2, 12 entries give 1080 px, which is capped at
        // the screen height less 64 dp.
        int itemHeight = DensityUtil.dp2px(activity, 45.0F);
        int listHeight = itemHeight * itemList2.size();
        return Math.min(listHeight, ScreenUtils.getScreenHeight(activity) - DensityUtil.dp2px(activity, 64.0F));
    }

    @Override
    public final void onItemSelected(PopupMenuItem menuItem) {
        // Dismissal comes first for every entry, including ones that match no branch below.
        dismiss();
        int titleResId = menuItem.titleResId;
        final AudioItem item2 = this.item;
        if (titleResId == R.string.operation_play) {
            // Replaces the channel's queue with just this item, starting at index 0.
            getPlayer().replaceItems(0, CollectionUtils.singletonList(item2));
            openInLibrary(item2);
        } else if (titleResId == R.string.play_next) {
            getPlayer().insertNext(item2);
        } else {
            BActivity activity = this.activity;
            if (titleResId == R.string.play_this_list) {
                final List<AudioItem> items = this.list;
                if (!CollectionUtils.isEmpty(items)) {
                    // Playback starts at the item's own index in the list; a null or empty list
                    // only shows a toast.
                    getPlayer().replaceItems(items.indexOf(item2), items);
                    openInLibrary(item2);
                } else {
                    ToastUtils.showToastRes(activity, R.string.list_is_empty);
                }
            } else if (titleResId == R.string.load_on_deck) {
                MusicQueueController mController = getPlayer();
                final ArrayList list = CollectionUtils.singletonList(item2);
                // The one-item list is passed through b_2.n and copied, the queue is reset at
                // index 0 with that copy, and the change is reported with the code 2048.
                ArrayList snapshot = new ArrayList(com.bumptech.glide.manager.b_2.n(list));
                mController.notifyQueueChanged(2048, mController.queue.resetQueue(0, snapshot));
                openInLibrary(item2);
            } else if (titleResId == R.string.add_to_list) {
                // The selection screen is asked for landscape when the current activity is full
                // screen.
                boolean requestLandscape = ((BaseDJMusicActivity) activity).isFullScreen();
                ActivityAudioSetSelect.launch(activity, item2, requestLandscape);
            } else if (titleResId == R.string.add_to_queue) {
                getPlayer().append(item2);
            } else if (titleResId == R.string.preview) {
                BaseDJMusicActivity activity2 = (BaseDJMusicActivity) activity;
                View anchorView = this.anchorView;
                // The preview popup is anchored to the same view this menu was shown from.
                new AudioPreviewPopup(activity2, item2).show2(anchorView);
            } else if (titleResId == R.string.delete) {
                DeleteAudioDialog.newInstance(item2).show(((BaseDJMusicActivity) activity).getSupportFragmentManager(), null);
            } else if (titleResId == R.string.details) {
                MusicDetailDialog dialog = new MusicDetailDialog();
                Bundle bundle = new Bundle();
                bundle.putParcelable("audioItem", item2);
                dialog.setArguments(bundle);
                dialog.show(((BaseDJMusicActivity) activity).getSupportFragmentManager(), null);
            } else if (titleResId == R.string.cover) {
                BaseDJMusicActivity activity3 = (BaseDJMusicActivity) activity;
                // The item is kept on the activity before the image picker starts with request
                // code 111222, because the picker receives only the activity and that code.
                activity3.pendingAudioItem = item2;
                ImagePicker.pickImage(activity, 111222);
            } else if (titleResId == R.string.analyse) {
                BpmAnalyserDialog.showForItem((BaseActivity) activity, item2);
            }
        }
    }

    /**
     * Looks up the channel whose id b_2.x returns for the activity and hands back its
     * fxController, which every queue action in this menu uses.
     */
    public final MusicQueueController getPlayer() {
        int channelId = com.bumptech.glide.manager.b_2.x(activity);
        return PlayerManager.getInstance().getChannel(channelId).fxController;
    }

    /**
     * Does nothing unless the auto-skip-to-home preference is on. The library activity finishes
     * with the item; any other activity is ended through AndroidUtil.end.
     */
    public final void openInLibrary(AudioItem item) {
        if (!LocalPreference.getInstance().isAutoSkipToHome()) return;
        BActivity activity = this.activity;
        if (activity instanceof ActivityAudioLibrary) {
            ((ActivityAudioLibrary) activity).finishWithAudioItem(item);
        } else {
            AndroidUtil.end(activity);
        }
    }
}
