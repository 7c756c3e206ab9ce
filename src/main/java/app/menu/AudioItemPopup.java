/*
 * Two-entry popup, play or add to list, for a storage node rather than an existing AudioItem.
 * Choosing an entry dismisses the popup and runs ItemLoader on the thread pool. ItemLoader turns
 * itemRef into an AudioItem through AudioListHelper, then posts PlayOrAddAction to the UI thread
 * to carry out the chosen action. itemRef must be set before an entry is chosen, because it is
 * read only when the loader runs.
 */
package app.menu;

import app.media.AudioListHelper;
import app.core.LocalPreference;
import app.effect.PlayerManager;
import app.playqueue.MusicQueueController;
import app.storage.StorageNode;
import app.ui.audio.TopAnchorPopup;
import app.util3.CollectionUtils;
import app.util3.ToastUtils;
import popup.BasePopupWindow;
import popup.PopupMenuItem;
import app.thread.ThreadPool;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public final class AudioItemPopup extends TopAnchorPopup {

    public static final int ACTION_NONE = 0;
    /**
     * Set by the caller after construction, and read on the worker thread when an entry is chosen.
     */
    public StorageNode itemRef;

    public AudioItemPopup(BActivity activity, boolean dialogFlag) {
        super(activity, dialogFlag);
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        int actionId = item.titleResId;
        // The action id is captured now, and the item lookup runs off the UI thread.
        ThreadPool.getInstance().execute(new ItemLoader(this, actionId));
    }

    @Override
    public final ArrayList createItems() {
        ArrayList list = new ArrayList();
        list.add(PopupMenuItem.create(R.string.operation_play));
        list.add(PopupMenuItem.create(R.string.add_to_list));
        return list;
    }

    public final class ItemLoader implements Runnable {

        private final AudioItemPopup owner;
        private final int actionId;

        public ItemLoader(AudioItemPopup popup, int actionId) {
            this.owner = popup;
            this.actionId = actionId;
        }

        @Override
        public final void run() {
            AudioItem item = AudioListHelper.findOrCreateAudioItem(owner.itemRef);
            // When the node cannot be resolved, a failure toast is shown and no action runs.
            if (item == null) {
                ToastUtils.showToastRes(owner.activity, R.string.failed);
                return;
            }
            // The action changes the player queue and may finish the activity, so it is posted to
            // the UI thread.
            owner.activity.runOnUiThread(new PlayOrAddAction(this, item));
        }

        public final class PlayOrAddAction implements Runnable {

            private final ItemLoader loader;
            private final AudioItem item;

            public PlayOrAddAction(ItemLoader loader, AudioItem audioItem) {
                this.loader = loader;
                this.item = audioItem;
            }

            @Override
            public final void run() {
                ItemLoader loader = this.loader;
                AudioItem audioItem = this.item;
                BasePopupWindow p = loader.owner;
                int action = loader.actionId;

                // Play replaces the channel's queue with just this item. If auto-skip-to-home is
                // on, it then leaves the screen the same way AudioItemMenu.openPlayer does.
                if (action == R.string.operation_play) {
                    int channel = com.bumptech.glide.manager.b_2.x(p.activity);
                    PlayerManager instance = PlayerManager.getInstance();
                    MusicQueueController pm = instance.getChannel(channel).fxController;
                    ArrayList list = CollectionUtils.singletonList(audioItem);
                    pm.replaceItems(0, list);
                    if (LocalPreference.getInstance().isAutoSkipToHome()) {
                        BActivity activity = p.activity;
                        if (activity instanceof ActivityAudioLibrary) {
                            ((ActivityAudioLibrary) activity).finishWithAudioItem(audioItem);
                        } else {
                            AndroidUtil.end(activity);
                        }
                    }
                } else if (action == R.string.add_to_list) {
                    // Add to list opens the set picker and keeps the activity's full-screen state.
                    BActivity activity = p.activity;
                    ActivityAudioSetSelect.launch(activity, audioItem, ((BaseDJMusicActivity) activity).isFullScreen());
                }
            }
        }
    }
}
