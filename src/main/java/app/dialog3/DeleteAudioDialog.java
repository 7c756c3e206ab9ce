/*
 * Confirms and then deletes one or more audio items given in the arguments. On OK the list is
 * split by id. Items with a negative id are handled here: their repository entries are cleared,
 * their files and database rows are deleted, and the playlists are notified. The rest go to
 * MediaOps.scanItems with a PlayerEventHandler. The message shows the title for a single item and
 * the count otherwise.
 */
package app.dialog3;

import app.score.StorageUtil;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.db3.AudioDao;
import app.events.AudioItemList;
import app.events2.AudioPlaylistManager;
import app.media.AudioListHelper;
import app.media3.MediaOps;
import app.player.PlayerEventHandler;
import app.ui.base2.ThemedDialogFragment;
import app.util3.CollectionUtils;
import app.util3.FileUtils;
import app.util3.ToastUtils;

import audio.AudioRepository;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class DeleteAudioDialog extends ThemedDialogFragment implements View.OnClickListener {
    public ArrayList audioItems;

    public static DeleteAudioDialog newInstance(AudioItem audioItem) {
        DeleteAudioDialog dialog = new DeleteAudioDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_AUDIO_ITEM", audioItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (view.getId() == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            // The activity is cast to BaseActivity, and both the toast and the event handler use
            // it.
            final BaseActivity baseActivity = (BaseActivity) activity;
            final ArrayList<AudioItem> audioItems = this.audioItems;

            final AudioRepository repository = AudioRepository.getInstance();
            final ArrayList<AudioItem> localItems = new ArrayList<>();
            // iterator.remove shrinks this.audioItems itself, so only items with an id of zero or
            // more are left for the scan step.
            for (Iterator<AudioItem> iterator = audioItems.iterator(); iterator.hasNext(); ) {
                AudioItem item = iterator.next();
                if (item.id < 0) {
                    localItems.add(item);
                    iterator.remove();
                }
            }
            if (!localItems.isEmpty()) {
                // Each local item is looked up by id so that the repository's own entry is reset.
                // An id not found there skips the reset, but its file and row are still deleted.
                HashMap itemMap = StorageUtil.mapById(repository.items);
                for (AudioItem item : localItems) {
                    AudioItem audio = (AudioItem) itemMap.get(item.id);
                    if (audio != null) {
                        audio.size = 0;
                        audio.date = System.currentTimeMillis();
                        audio.albumPath = null;
                        audio.initialBpm = 0.0f;
                        audio.bpm = 0.0f;
                        audio.cuesData = null;
                    }
                    FileUtils.deleteRecursively(new File(item.path));
                    AudioDao.getInstance().deleteItems(Arrays.asList(item));
                }
                AudioPlaylistManager.getInstance().refreshLists(localItems);
                AudioPlaylistManager.getInstance().notifyItemChanged(new AudioItemList(localItems));
                // The success toast shows here only when every selected item was local; otherwise
                // no toast is shown at this point.
                if (audioItems.isEmpty()) {
                    ToastUtils.showToastRes(baseActivity, R.string.succeed);
                }
            }

            // This step runs whether or not there were local items; a selection that is all local
            // skips it.
            if (!audioItems.isEmpty()) {
                AudioListHelper.unlockOrientation(activity);
                final Context applicationContext = baseActivity.getApplicationContext();

                final PlayerEventHandler handler = new PlayerEventHandler(baseActivity, 1);

                MediaOps.scanItems(MediaOps.getSettings(), applicationContext, audioItems, handler);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle args = getArguments();
        if (args != null) {
            // KEY_AUDIO_ITEMS takes precedence; newInstance sets only KEY_AUDIO_ITEM, which is
            // wrapped as a one-element list.
            if (args.containsKey("KEY_AUDIO_ITEMS")) {
                this.audioItems = args.getParcelableArrayList("KEY_AUDIO_ITEMS");
            } else if (args.containsKey("KEY_AUDIO_ITEM")) {
                this.audioItems = CollectionUtils.singletonList((AudioItem) args.getParcelable("KEY_AUDIO_ITEM"));
            }
        }
        View view = layoutInflater.inflate(R.layout.dialog_audio_item_delete, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        TextView msg = view.findViewById(R.id.message);
        // Exactly one item uses delete_file_tip with its title; zero or several items use
        // delete_x_songs with the count.
        if (this.audioItems.size() == 1) {
            msg.setText(this.activity.getString(R.string.delete_file_tip, new Object[]{((AudioItem) this.audioItems.get(0)).title}));
        } else {
            msg.setText(this.activity.getString(R.string.delete_x_songs, new Object[]{Integer.valueOf(this.audioItems.size())}));
        }
        return view;
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        // The caller's tag is ignored; the dialog always registers under "DialogAudioItemDelete".
        super.show(fragmentManager, "DialogAudioItemDelete");
    }
}
