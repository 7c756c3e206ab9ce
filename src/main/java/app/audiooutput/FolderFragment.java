/*
 * Lists folders and audio files from device storage in a RecyclerView and keeps each audio row's
 * play indicator in step with the shared PlaybackManager. A StorageBrowser built in onViewReady
 * holds the navigation state. Folder loads go through doInBackground, which lists a folder, and
 * then onAsyncResult, which hands the listing to the browser. Row clicks call back into
 * browser.openItem. The adapter reads the browser's mounted volume paths to label storage roots,
 * and playback callbacks reach rows as ItemPayload partial updates. The fragment registers as a
 * playback listener once its view is ready and unregisters in onDestroy.
 */
package app.audiooutput;

import app.score.StorageUtil;

import android.content.Context;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.data.AudioItem;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.FolderPathPathView;
import com.prisario.ringtone.view.SimplePlayImage;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;
import com.lb.library.storage.StorageHelper;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util3.StatusBarUtils;
import app.util3.ToastUtils;

import app.mixer2.PlaybackManager;

import app.dialog.ItemMoreDialog;

import app.model2.FileItem;

import event.ItemPayload;

import database.AudioRepository;

import app.adapter.BaseAdapter2;

import android.text.format.Formatter;

import ui.empty.EmptyStateView;

import ringtone.browser.StorageBrowser;

import dialog2.AudioListener;
import dialog2.ThemedFragment;

public class FolderFragment extends ThemedFragment implements FolderPathPathView.OnPathClickListener, AudioListener {

    public FolderAdapter adapter;
    /**
     * Taken from the "currentType" argument; it keeps its previous value (0 on a fresh instance)
     * when the argument is missing.
     */
    public int currentType;
    public LinearLayoutManager layoutManager;
    public MusicRecyclerView recyclerView;
    public EmptyStateView emptyView;
    /**
     * Holds the folder being shown and the mounted volume paths; the adapter reads storageVolumes
     * while binding, so the browser must exist before the first bind.
     */
    public StorageBrowser browser;

    public FolderPathPathView pathView;
    public View treeLine;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_folder;
    }


    @Override
    public void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            currentType = args.getInt("currentType", currentType);
        }
        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.vector_menu_back);
        mToolbar.setTitle(R.string.left_menu_directory);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                goBack();
            }
        });

        // The browser's lists start empty and its volume list is filled from the mounted storage
        // paths before any folder is loaded; bindItem compares paths against index 0 and 1 of that
        // list to label internal and SD storage.
        StorageBrowser storageBrowser = new StorageBrowser();
        storageBrowser.items = new ArrayList<>();
        storageBrowser.storagePaths = new ArrayList<>();
        storageBrowser.scrollPositions = new ArrayList<>();
        storageBrowser.context = activity;
        storageBrowser.storageVolumes = StorageHelper.getMountedPaths(activity);
        browser = storageBrowser;
        // Gives the browser a back-reference to this fragment; onDestroy clears it along with the
        // context.
        browser.view = this;
        pathView = (FolderPathPathView) view.findViewById(R.id.folder_path);
        pathView.setListener(this);
        treeLine = view.findViewById(R.id.tree_line);

        recyclerView = (MusicRecyclerView) view.findViewById(R.id.recyclerview);
        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed; the same manager supplies
        // the last visible row that clicks pass to openItem.
        layoutManager = new LinearLayoutManager(activity, 1, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FolderAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyStateView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.emptyText = getString(R.string.folder_empty);
        emptyView.emptyImageVisible = false;

        // A null argument loads the browser's current folder, as handled in doInBackground and
        // onAsyncResult.
        runAsync(null);
        // Marks the row of the audio that is already current before listening for later changes,
        // so the list shows the playback state from the start.
        onAudioSelected(PlaybackManager.getInstance().getCurrentAudio());
        // Paired with removeListener in onDestroy.
        PlaybackManager.getInstance().addListener(this);
    }

    /**
     * Adapter over FileItem rows: full binds go through bindItem, while payload binds only refresh
     * the play indicator. selectedPosition remembers the row last marked as the current audio, and
     * is -1 when there is none.
     */
    public final class FolderAdapter extends BaseAdapter2 {
        public ArrayList items = new ArrayList<FileItem>();
        public final LayoutInflater inflater;
        public int selectedPosition;

        public FolderAdapter(LayoutInflater layoutInflater) {
            selectedPosition = -1;
            inflater = layoutInflater;
        }

        @Override
        public int getDataCount() {
            // A null list counts as empty.
            if (items != null) {
                return items.size();
            }
            return 0;
        }

        @Override
        public BaseAdapter2.BaseViewHolder createViewHolder(ViewGroup parent) {
            return (BaseAdapter2.BaseViewHolder) new FolderViewHolder(inflater.inflate(R.layout.fragment_folder_item, parent, false));
        }

        @Override
        public void bindItem(BaseAdapter2.BaseViewHolder viewHolder, int i) {
            // Row appearance depends on two flags. fileItem.selected switches the title to the
            // full path or a storage label, the icon to a storage icon, and shows used/total
            // space. isDirectory decides between the folder icon and the audio controls. For
            // example, a selected item whose path equals storageVolumes.get(1) gets the SD label,
            // ic_sd and its space line.
            String str;
            FolderViewHolder holder = (FolderViewHolder) viewHolder;
            FileItem fileItem = (FileItem) items.get(i);
            // Stored so the holder's click handler can tell the browser which row was tapped.
            holder.position = i;
            if (!TextUtils.isEmpty(fileItem.file.getName())) {
                // The size line appears only on selected items.
                holder.sizeText.setVisibility(fileItem.selected ? View.VISIBLE : View.GONE);
                if (fileItem.selected) {
                    StorageBrowser storageBrowser = browser;
                    String path = fileItem.file.getPath();
                    if (storageBrowser.storageVolumes != null) {
                        // Index 0 of the volume list is labelled as internal storage and index 1
                        // as SD; any other path, including further volumes, keeps the raw path as
                        // its title.
                        if (storageBrowser.storageVolumes.size() > 0 && storageBrowser.storageVolumes.get(0) != null && ((String) storageBrowser.storageVolumes.get(0)).equals(path)) {
                            path = storageBrowser.context.getResources().getString(R.string.storage_tip);
                        } else if (storageBrowser.storageVolumes.size() > 1 && storageBrowser.storageVolumes.get(1) != null && ((String) storageBrowser.storageVolumes.get(1)).equals(path)) {
                            path = storageBrowser.context.getResources().getString(R.string.sd_storage_tip);
                        }
                    }
                    str = path;
                } else {
                    str = fileItem.file.getName();
                }
                holder.title.setText(str);
                int iconRes = R.drawable.ic_folder;
                if (fileItem.selected) {
                    String filePath = fileItem.file.getPath();
                    ArrayList volumes = browser.storageVolumes;
                    if (volumes != null) {
                        if (volumes.size() > 0 && volumes.get(0) != null && ((String) volumes.get(0)).equals(filePath)) {
                            iconRes = R.drawable.ic_internal_storage;
                        } else if (volumes.size() > 1 && volumes.get(1) != null && ((String) volumes.get(1)).equals(filePath)) {
                            iconRes = R.drawable.ic_sd;
                        }
                    }
                }
                holder.icon.setImageResource(iconRes);
                if (fileItem.selected) {
                    // Storage roots show "used / total" space, or "0" when the path is not a known volume
                    String filePath = fileItem.file.getPath();
                    ArrayList volumes = browser.storageVolumes;
                    String sizeInfo = "0";
                    if (volumes != null) {
                        for (Object volume : volumes) {
                            if (filePath != null && volumes.size() > 0 && ((String) volume).equals(filePath)) {
                                Context context = browser.context;
                                StatFs usedStat = new StatFs(filePath);
                                usedStat.restat(filePath);
                                // The block difference is widened to long before multiplying. With
                                // 1,000,000 blocks, 400,000 available and 4,096-byte blocks, used
                                // is 600,000 × 4,096 = 2,457,600,000 bytes, past the int maximum
                                // of 2,147,483,647.
                                String used = Formatter.formatFileSize(context,
                                        (long) (usedStat.getBlockCount() - usedStat.getAvailableBlocks()) * usedStat.getBlockSize());
                                StatFs totalStat = new StatFs(filePath);
                                totalStat.restat(filePath);
                                sizeInfo = used + " / " + Formatter.formatFileSize(context, (long) totalStat.getBlockCount() * totalStat.getBlockSize());
                                break;
                            }
                        }
                    }
                    holder.sizeText.setText(sizeInfo);
                }
            } else {
                // An empty name, for example that of the root path "/", gets a fixed label, and
                // the selected-item title, icon and size setup is skipped.
                holder.title.setText("Unknown");
            }
            // 8 is View.GONE and 0 is View.VISIBLE. Directories show only the folder icon, while
            // files show the menu button and the audio row layout instead. The play animation
            // starts hidden here and updatePlayState shows it again when needed.
            boolean isDirectory = fileItem.file.isDirectory();
            holder.menuButton.setVisibility(isDirectory ? 8 : 0);
            holder.itemLayout.setVisibility(isDirectory ? 8 : 0);
            holder.icon.setVisibility(isDirectory ? 0 : 8);
            holder.playImage.setVisibility(8);
            holder.listImage.setImageResource(R.drawable.vector_music_icon);
            if (!isDirectory) {
                // Files are matched to the audio library by path. When none matches, holder.audio
                // becomes null, the title keeps the file name, and the menu button only shows an
                // invalid-file toast.
                Audio audio = AudioRepository.getInstance().findByPath(fileItem.file.getPath());
                holder.audio = audio;
                if (audio != null) {
                    holder.title.setText(audio.getFullName());
                    PlaybackManager audioPlayer = PlaybackManager.getInstance();
                    holder.updatePlayState(holder.audio.equals(audioPlayer.getCurrentAudio()), audioPlayer.player.atStart, audioPlayer.player.isPlaying());
                }
            }
        }

        /**
         * A linear scan that returns the first row whose file path equals str, or -1; str must be
         * non-null because equals is called on it.
         */
        public int indexOfPath(String str) {
            for (int i = 0; i < items.size(); i++) {
                if (str.equals(((FileItem) items.get(i)).file.getPath())) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * Moves the current-audio highlight. The previously highlighted row gets a payload marking
         * it not current, then the row whose path matches str gets one carrying the player's
         * current atStart and playing flags. Only those rows are rebound, through the payload
         * branch of onBindViewHolder.
         */
        public void selectPath(String str) {
            int i = selectedPosition;
            if (i != -1) {
                notifyItemChanged(i, new ItemPayload(false, true, false));
            }
            // With no rows the lookup is skipped, and selectedPosition keeps its old value.
            if (getDataCount() > 0) {
                selectedPosition = indexOfPath(str);
            }
            if (selectedPosition != -1) {
                PlaybackManager playbackManager = PlaybackManager.getInstance();
                notifyItemChanged(selectedPosition, new ItemPayload(true, playbackManager.player.atStart, playbackManager.player.isPlaying()));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
            BaseAdapter2.BaseViewHolder baseViewHolder = (BaseAdapter2.BaseViewHolder) viewHolder;
            if (!list.isEmpty()) {
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    Object next = it.next();
                    if (next instanceof ItemPayload) {
                        ItemPayload payload = (ItemPayload) next;
                        ((FolderViewHolder) baseViewHolder).updatePlayState(payload.isCurrent, payload.atStart, payload.playing);
                    }
                }
                return;
            }
            bindItem(baseViewHolder, baseViewHolder.getLayoutPosition());
        }
    }

    @Override
    public Object doInBackground(Object data) {
        if (data == null) {
            return browser.listFiles(browser.currentFile);
        }
        Pair pair = (Pair) data;
        return browser.listFiles((File) pair.first);
    }

    @Override
    public void onAsyncResult(Object data, Object result) {
        if (data == null) {
            browser.showItems((ArrayList) result, browser.currentFile, false);
        } else {
            Pair pair = (Pair) data;
            browser.showItems((ArrayList) result, (File) pair.first, (Boolean) pair.second);
        }
    }

    @Override
    public void onAudioSelected(Audio audio) {
        adapter.selectPath(audio.path);
    }

    @Override
    public void onProgressChanged2(int duration, int position) {
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        PlaybackManager audioPlayer = PlaybackManager.getInstance();
        FolderAdapter folderAdapter = adapter;
        AudioItem currentAudio = audioPlayer.getCurrentAudio();
        boolean atStart = audioPlayer.player.atStart;
        if (folderAdapter.getDataCount() > 0) {
            int position = folderAdapter.indexOfPath(currentAudio.path);
            if (position != -1) {
                folderAdapter.notifyItemChanged(position, new ItemPayload(true, atStart, isPlaying));
            }
        }
    }

    @Override
    public void onRefresh() {
        runAsync(null);
    }

    /**
     * Holds one row's views and the Audio matched in bindItem, with three click targets: the menu
     * button, the audio row layout and the whole row.
     */
    public final class FolderViewHolder extends BaseAdapter2.BaseViewHolder implements View.OnClickListener {
        public Audio audio;
        public final ImageView icon;
        public final ImageView menuButton;
        public final SimplePlayImage playImage;
        public final RelativeLayout itemLayout;
        public final ImageView listImage;
        public final TextView sizeText;
        public final TextView title;
        /**
         * Row index set in bindItem and passed to the browser on click.
         */
        public int position;

        public FolderViewHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.item_tree_img);
            title = (TextView) view.findViewById(R.id.item_tree_text);
            sizeText = (TextView) view.findViewById(R.id.item_size_text);
            playImage = (SimplePlayImage) view.findViewById(R.id.item_tree_sing);
            menuButton = (ImageView) view.findViewById(R.id.item_tree_menu);
            menuButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemLayout = (RelativeLayout) view.findViewById(R.id.list_item_layout);
            listImage = (ImageView) view.findViewById(R.id.list_item_image);
            itemLayout.setOnClickListener(this);
        }

        /**
         * Three visual states. If the audio is not current, or is still at its start, the row
         * shows the type icon with the play animation hidden. If it is current and playing, it
         * shows the pause icon with the animation running. If it is current but paused, it shows
         * the type icon with the animation visible but stopped.
         */
        public void updatePlayState(boolean isCurrentAudio, boolean atStart, boolean playing) {
            if (!isCurrentAudio || atStart) {
                listImage.setImageResource(StorageUtil.getIconRes(audio));
                playImage.setVisibility(8);
                playImage.animating = false;
                return;
            }
            if (playing) {
                listImage.setImageResource(R.drawable.vector_main_pause);
                playImage.setVisibility(0);
                // Redraws only when the animation flag turns on, so repeated playing updates cause
                // no extra redraws.
                if (!playImage.animating) {
                    playImage.animating = true;
                    playImage.invalidate();
                }
                return;
            }
            listImage.setImageResource(StorageUtil.getIconRes(audio));
            playImage.setVisibility(0);
            playImage.animating = false;
        }

        @Override
        public void onClick(View view) {
            if (view == menuButton) {
                if (audio == null) {
                    ToastUtils.showToast(activity, 1, getString(R.string.invalid_file));
                    return;
                }
                ItemMoreDialog.newInstance(audio).show(activity.getSupportFragmentManager(), null);
            } else if (view == itemLayout) {
                browser.openItem(position, layoutManager.findLastVisibleItemPosition(), false);
            } else {
                browser.openItem(position, layoutManager.findLastVisibleItemPosition(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        StorageBrowser storageBrowser = browser;
        if (storageBrowser != null) {
            storageBrowser.context = null;
            storageBrowser.view = null;
        }
        PlaybackManager.getInstance().removeListener(this);
    }
}
