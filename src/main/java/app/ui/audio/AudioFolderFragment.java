/*
 * Browses device storage as a folder tree, filtered by FolderScanner to subfolders and audio
 * files. The fragment hands a FolderScanner to StorageBrowserPresenter and receives loaded folders
 * in onNodeLoaded, which retitles the toolbar, swaps the adapter's list and sets the scroll. Row
 * taps in FolderViewHolder either descend through the presenter or act on a file, and goBack
 * climbs through parent links before leaving the fragment. The presenter's storage receiver is
 * registered in onViewReady and unregistered both before a replacement presenter is made and in
 * onDestroy.
 */
package app.ui.audio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.thread.ThreadPool;
import app.effect.ui.ReflectiveCall;
import formats.AudioExtensions;
import app.media.AudioListHelper;
import app.media.RecyclerStateView;
import app.menu.AudioItemPopup;
import app.storage.FolderNode;
import app.storage.ListTheme;
import app.storage.RootNode;
import app.storage.StorageBrowserPresenter;
import app.storage.StorageLoadListener;
import app.storage.StorageNode;
import app.ui.base2.BaseDJFragment;
import app.util3.CollectionUtils;
import app.util3.FileUtils;
import app.util3.StatusBarUtils;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.List;

public class AudioFolderFragment extends BaseDJFragment implements StorageLoadListener {
    public StorageBrowserPresenter presenter;
    public MusicRecyclerView recyclerView;
    public Toolbar toolbar;
    public RecyclerStateView emptyLayout;
    public LinearLayoutManager layoutManager;
    public FolderAdapter folderAdapter;
    public FolderNode initialFolder;

    /**
     * The folder is kept in a plain field rather than the arguments bundle, and onViewReady clears
     * it after its first load, so it only decides the first folder this instance shows.
     */
    public static AudioFolderFragment newInstance(FolderNode folderNode) {
        AudioFolderFragment audioFolderFragment = new AudioFolderFragment();
        audioFolderFragment.initialFolder = folderNode;
        return audioFolderFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio_folder;
    }

    @Override
    public void goBack() {
        // A folder with a parent is reloaded with newList true, which makes onNodeLoaded scroll to
        // the position stored in presenter.currentNode; only at a node without a parent does the
        // base class handle back.
        FolderNode parent = presenter.currentNode.parent;
        if (parent != null) {
            presenter.load(parent, true);
            return;
        }
        super.goBack();
    }

    @Override
    public void onViewReady(View root, LayoutInflater inflater, Bundle state) {
        if (!activity.isFullScreen()) {
            StatusBarUtils.adjustViewHeightForStatusBar(root.findViewById(R.id.status_bar_space));
        }
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.directory);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                AudioFolderFragment.this.goBack();
            }
        });
        recyclerView = (MusicRecyclerView) root.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        folderAdapter = new FolderAdapter(getLayoutInflater());
        recyclerView.setAdapter(folderAdapter);
        emptyLayout = new RecyclerStateView(recyclerView, (ViewStub) root.findViewById(R.id.layout_list_empty));
        // If the view is rebuilt on the same instance, the earlier presenter's receiver would
        // otherwise stay registered once the field is overwritten.
        if (presenter != null) {
            presenter.unregisterStorageReceiver();
        }
        presenter = new StorageBrowserPresenter(new FolderScanner());
        // The callback is set before either load path starts, so the loaded folder is reported to
        // onNodeLoaded.
        presenter.callback = this;
        // With no starting folder the presenter builds the storage roots from the activity
        // instead.
        if (initialFolder != null) {
            presenter.load(initialFolder, false);
            initialFolder = null;
        } else {
            presenter.buildRoots(activity);
        }
        presenter.registerStorageReceiver();
    }

    @Override
    public ReflectiveCall getPanel() {
        // Saves the list position under the class's simple name, the same key onNodeLoaded passes
        // to restoreScrollPosition, then captures the class and the current folder as the
        // ReflectiveCall arguments.
        AudioListHelper.saveScrollPosition(recyclerView, getClass().getSimpleName());
        return new ReflectiveCall(getClass(), new Object[]{presenter.currentNode});
    }

    @Override
    public void onNodeLoaded(FolderNode node, boolean newList) {
        // A node without a parent gets the generic directory title and no subtitle; deeper folders
        // show their name, with the full path as subtitle.
        if (node.parent == null) {
            toolbar.setTitle(R.string.directory);
            toolbar.setSubtitle(null);
        } else {
            toolbar.setTitle(node.name);
            toolbar.setSubtitle(node.path);
        }
        // The adapter takes the node's own children list, not a copy, so later changes to that
        // list show at the next rebind.
        folderAdapter.items = node.children;
        folderAdapter.notifyDataSetChanged();
        if (CollectionUtils.sizeOf(folderAdapter.items) > 0) {
            emptyLayout.showList();
        } else {
            emptyLayout.showEmpty();
        }
        // newList true comes from goBack and scrolls to the position and offset saved on the
        // current node by presenter.saveScrollPosition before descending; false, as when opening a
        // folder, starts at the top. restoreScrollPosition is then called with the key getPanel
        // saves under.
        if (newList) {
            FolderNode currentNode = presenter.currentNode;
            layoutManager.scrollToPositionWithOffset(currentNode.scrollPosition, currentNode.scrollOffset);
        } else {
            layoutManager.scrollToPosition(0);
        }
        AudioListHelper.restoreScrollPosition(recyclerView, this.getClass().getSimpleName(), true);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.unregisterStorageReceiver();
        }
        super.onDestroy();
    }

    public final class FolderAdapter extends RecyclerView.Adapter {
        public List<StorageNode> items;
        public final LayoutInflater inflater;

        public FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.sizeOf(items);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FolderViewHolder viewHolder = (FolderViewHolder) holder;
            StorageNode node = items.get(position);
            viewHolder.item = node;
            // Expandable nodes are cast to FolderNode to read iconRes; a zero from that, or any
            // non-expandable node, falls back to the default folder or music drawable.
            int icon = 0;
            if (node.isExpandable()) {
                icon = ((FolderNode) node).iconRes;
            }
            if (icon == 0) {
                icon = node.isExpandable() ? R.drawable.vector_default_folder : R.drawable.vector_default_music;
            }
            viewHolder.imageView.setImageResource(icon);
            viewHolder.titleView.setText(node.name);
            // The overflow icon appears only on file rows outside special mode; folder rows never
            // show it.
            if (!((BaseDJMusicActivity) activity).isSpecialMode()) {
                viewHolder.menuView.setVisibility(node.isExpandable() ? View.GONE : View.VISIBLE);
            } else {
                viewHolder.menuView.setVisibility(View.GONE);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = this.inflater.inflate(R.layout.fragment_audio_folder_item, parent, false);
            return new FolderViewHolder(root);
        }
    }

    /**
     * Decides which files become list entries, where a null return leaves the file out. Hidden
     * files are dropped first, directories become FolderNodes, and other files become RootNodes
     * only when their extension matches.
     */
    public static final class FolderScanner extends ListTheme {
        @Override
        public FolderNode createNode(FolderNode parent, File file) {
            if (file.isHidden()) {
                return null;
            }
            if (file.isDirectory()) {
                FolderNode node = new FolderNode(parent);
                node.setName(file.getName());
                node.setPath(file.getAbsolutePath());
                return node;
            }
            String fileExtension = FileUtils.getFileExtension(file.getAbsolutePath(), false);
            String[] extensions = AudioExtensions.extensions;
            // A null or empty extension returns null; otherwise the extension is compared
            // case-insensitively with the first ten entries of AudioExtensions.extensions, so
            // "SONG.MP3" would match an "mp3" entry.
            if (!TextUtils.isEmpty(fileExtension)) {
                for (int i = 0; i < 10; i++) {
                    if (fileExtension.equalsIgnoreCase(extensions[i])) {
                        RootNode node2 = new RootNode(parent);
                        node2.setName(file.getName());
                        node2.setPath(file.getAbsolutePath());
                        return node2;
                    }
                }
            }
            return null;
        }
    }

    /**
     * The row and its menu icon share this one listener, so a tap anywhere on a file row opens the
     * same popup or task.
     */
    public final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public StorageNode item;
        public final ImageView imageView;
        public final TextView titleView;
        public final ImageView menuView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_image);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            menuView = (ImageView) itemView.findViewById(R.id.item_menu);
            menuView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Before descending, the current scroll position is stored through the presenter so
            // goBack can restore it; the child is loaded with newList false and starts at the top.
            if (item.isExpandable()) {
                presenter.saveScrollPosition(layoutManager);
                presenter.load((FolderNode) item, false);
                return;
            }
            StorageNode itemRef = item;
            // In special mode the file is resolved to an AudioItem off the UI thread by
            // FolderOpenTask; otherwise a popup for the file is anchored to the menu icon, even
            // when the row itself was tapped.
            if (activity.isSpecialMode()) {
                ThreadPool.getInstance().execute(new FolderOpenTask(AudioFolderFragment.this, itemRef));
                return;
            }
            AudioItemPopup popUp = new AudioItemPopup((BaseDJMusicActivity) activity, true);
            popUp.itemRef = itemRef;
            popUp.show2(menuView);
        }
    }
}
