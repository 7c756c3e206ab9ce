/*
 * Lets the user browse device storage folder by folder and pick between four and forty non-empty,
 * non-hidden audio files, then returns their paths to the caller as the activity result. A
 * StorageBrowserPresenter built around the AudioScanner filter loads folders and calls back
 * onNodeLoaded, which swaps the adapter's list, updates the toolbar titles and restores or resets
 * the scroll. A tap on a row either descends into a folder, unticks a checked file, or hands an
 * unchecked file to a background duration check. updateSelectedCount mirrors the shared
 * selectedItems set in the toolbar. The static savedFolder remembers the last confirmed folder, so
 * the next launch reopens it if its path still exists.
 */
package com.prisario.mix.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import formats.AudioExtensions;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import app.thread.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.storage.FolderNode;
import app.storage.ListTheme;
import app.storage.RootNode;
import app.storage.StorageBrowserPresenter;
import app.storage.StorageLoadListener;
import app.storage.StorageNode;

import app.settings2.AudioDurationChecker;

import app.consent.Utils;

import app.util3.CollectionUtils;
import app.util3.FileUtils;
import app.util3.StateDrawableFactory;
import app.util3.ToastUtils;

import app.viewtag.ViewTagManagerCompat;

import app.media.RecyclerStateView;

public class AudioPickerActivity extends BaseDJMusicActivity implements StorageLoadListener {
    /**
     * Static, so it outlives this activity instance; it is written only when the user confirms a
     * valid selection, and it is cleared in setupViews when its path no longer exists.
     */
    public static FolderNode savedFolder;

    public MusicRecyclerView recyclerView;
    public RecyclerStateView emptyHelper;
    public LinearLayoutManager layoutManager;
    public TextView titleView;
    public TextView subtitleView;
    public TextView selectView;
    public StorageBrowserPresenter browser;
    public AudioAdapter adapter;
    /**
     * Holds file paths (StorageNode.path), not nodes, so checked state survives rebinding and
     * folder changes; onBindViewHolder reads it and the save button returns a copy of it.
     */
    public final HashSet selectedItems = new HashSet<>();
    /** While set, taps no longer add items to the selection. */
    public boolean selectionLocked;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_picker;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    /**
     * Wires up the toolbar, the list and the browser, then either reopens the remembered folder or
     * builds the storage roots; the storage receiver registered at the end is released in
     * onDestroy.
     */
    @Override
    public final void setupViews(View view, Bundle state) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back_picker);
        // The visible title comes from the custom title_layout views, so the toolbar's own title
        // is blanked.
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(toolbarView -> onBackPressed());
        View titleLayout = toolbar.findViewById(R.id.title_layout);
        titleView = titleLayout.findViewById(R.id.title);
        subtitleView = titleLayout.findViewById(R.id.subtitle);
        selectView = titleLayout.findViewById(R.id.select_text);
        titleView.setText(R.string.directory);
        subtitleView.setVisibility(View.GONE);
        selectView.setVisibility(View.GONE);
        titleLayout.findViewById(R.id.menu_save).setOnClickListener(clickView -> {
            HashSet selected = selectedItems;
            int count = selected.size();
            // Enforces the 4 to 40 range on confirm: for example, 3 selected shows the not-enough
            // toast and a count above 40 shows the too-much toast, and in both cases nothing is
            // returned and the screen stays open.
            if (count < 4) {
                ToastUtils.showToast(AudioPickerActivity.this, 0, getString(R.string.import_audios_not_enough_message, Integer.valueOf(4)));
                return;
            }
            if (count > 40) {
                ToastUtils.showToast(AudioPickerActivity.this, 0, getString(R.string.import_audios_too_much_message, Integer.valueOf(40)));
                return;
            }
            // Remembers the folder currently shown, so the next launch starts there.
            savedFolder = browser.currentNode;
            Intent data = new Intent();
            // The result is an ArrayList copy of the path set under EXTRA_DATA; its order follows
            // HashSet iteration, not the order of the taps.
            data.putExtra("EXTRA_DATA", new ArrayList(selected));
            setResult(Activity.RESULT_OK, data);
            finish();
        });

        recyclerView = view.findViewById(R.id.recyclerview);
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AudioAdapter(getLayoutInflater());
        recyclerView.setAdapter(adapter);

        // Switches between the list and the empty layout; onNodeLoaded decides which one is shown.
        emptyHelper = new RecyclerStateView(recyclerView,
                view.findViewById(R.id.layout_list_empty));

        browser = new StorageBrowserPresenter(new AudioScanner());
        // Set before any load, so load results are delivered to this activity's onNodeLoaded.
        browser.callback = this;
        // A remembered folder is reused only if its path still exists; otherwise it is forgotten
        // and browsing starts from the storage roots.
        if (savedFolder != null && FileUtils.exists2(savedFolder.path)) {
            browser.load(savedFolder, false);
        } else {
            savedFolder = null;
            browser.buildRoots(this);
        }
        browser.registerStorageReceiver();
        // Hides the counter at start, because selectedItems is a new, empty set for each activity
        // instance.
        updateSelectedCount();
    }

    /**
     * Back walks up one level with restoreScroll true, so the parent reappears at its saved
     * position; the screen is left only at a root, or when the browser was never created.
     */
    @Override
    public final void onBackPressed() {
        if (browser == null) {
            super.onBackPressed();
            return;
        }
        FolderNode parent = browser.currentNode.parent;
        if (parent != null) {
            browser.load(parent, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Called by the browser once a folder's children are ready; the adapter's list is replaced
     * wholesale, so the full notifyDataSetChanged is required.
     */
    @Override
    public final void onNodeLoaded(FolderNode node, boolean restoreScroll) {
        // 根目录显示"directory"，子目录显示目录名 + 路径
        if (node.parent == null) {
            titleView.setText(R.string.directory);
            subtitleView.setVisibility(View.GONE);
        } else {
            titleView.setText(node.name);
            subtitleView.setText(node.path);
            subtitleView.setVisibility(View.VISIBLE);
        }
        adapter.items = node.children;
        adapter.notifyDataSetChanged();
        // A folder with zero children shows the empty layout instead of the list.
        if (CollectionUtils.sizeOf(adapter.items) > 0) {
            emptyHelper.showList();
        } else {
            emptyHelper.showEmpty();
        }
        // Going back restores the position and offset saved by saveScrollPosition before
        // descending; entering a folder, or the first load, starts at the top.
        if (restoreScroll) {
            layoutManager.scrollToPositionWithOffset(
                    browser.currentNode.scrollPosition,
                    browser.currentNode.scrollOffset);
        } else {
            layoutManager.scrollToPosition(0);
        }
    }

    @Override
    public final void onDestroy() {
        if (browser != null) {
            browser.unregisterStorageReceiver();
        }
        super.onDestroy();
    }

    /**
     * Turns each File the browser offers into a node: a directory becomes a FolderNode, a matching
     * audio file becomes a RootNode leaf, and anything else yields null.
     */
    public static final class AudioScanner extends ListTheme {
        @Override
        public final FolderNode createNode(FolderNode parent, File file) {
            // Hidden entries are rejected before the directory check, so this filter drops hidden
            // folders as well as hidden files.
            if (file.isHidden()) {
                return null;
            }
            if (file.isDirectory()) {
                FolderNode node = new FolderNode(parent);
                node.setName(file.getName());
                node.setPath(file.getAbsolutePath());
                return node;
            }
            // Zero-length files are skipped, for example an empty file with an audio extension.
            if (file.length() <= 0) {
                return null;
            }
            String ext = FileUtils.getFileExtension(file.getAbsolutePath(), false);
            String[] exts = AudioExtensions.extensions;
            // A file with no extension is rejected before the loop.
            if (TextUtils.isEmpty(ext)) {
                return null;
            }
            // Compares against the first ten entries of AudioExtensions.extensions, ignoring case,
            // so an upper-case extension still matches a lower-case entry.
            for (int i = 0; i < 10; i++) {
                if (ext.equalsIgnoreCase(exts[i])) {
                    RootNode node = new RootNode(parent);
                    node.setName(file.getName());
                    node.setPath(file.getAbsolutePath());
                    return node;
                }
            }
            return null;
        }
    }

    /**
     * Shows the current folder's children; onNodeLoaded replaces items, and this adapter never
     * mutates it.
     */
    public final class AudioAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public List<StorageNode> items;

        public AudioAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return new AudioViewHolder(
                    inflater.inflate(R.layout.activity_audio_picker_item, parent, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AudioViewHolder vh = (AudioViewHolder) holder;
            StorageNode node = items.get(position);
            vh.entry = node;

            // A folder may carry its own icon; a zero iconRes, and every file, falls back to the
            // default folder or music drawable.
            int iconRes = node.isExpandable() ? ((FolderNode) node).iconRes : 0;
            if (iconRes == 0) {
                iconRes = node.isExpandable()
                        ? R.drawable.vector_default_folder
                        : R.drawable.vector_default_music;
            }
            vh.thumbnail.setImageResource(iconRes);
            vh.titleText.setText(node.name);

            // Only files show a check mark, and its state is read from selectedItems by path, so a
            // recycled view never keeps a stale check from another row.
            int checkVisibility = node.isExpandable() ? View.GONE : View.VISIBLE;
            ImageView checkBox = vh.checkBox;
            checkBox.setVisibility(checkVisibility);
            if (checkBox.getVisibility() == View.VISIBLE) {
                checkBox.setSelected(selectedItems.contains(node.path));
            } else {
                checkBox.setSelected(false);
            }
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(items);
        }
    }

    /**
     * Keeps the bound node in entry so the click handler knows what was tapped; entry is
     * reassigned on every bind.
     */
    public final class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final AudioPickerActivity activity = AudioPickerActivity.this;
        public final ImageView thumbnail;
        public final TextView titleText;
        public final ImageView checkBox;
        public StorageNode entry;

        public AudioViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.item_image);
            titleText = view.findViewById(R.id.item_title);
            checkBox = view.findViewById(R.id.item_checkbox);
            itemView.setOnClickListener(this);

            // Builds a selected-state tint list from white and the resolved theme accent colour,
            // so calling setSelected on the check mark recolours it.
            ColorStateList stateList = StateDrawableFactory.createSelectedColorList(
                    Color.WHITE,
                    Utils.resolveThemeColor(AudioPickerActivity.this,
                            ViewTagManagerCompat.getInstance().getTagStore().getAccentColor()));
            ImageViewCompat.setImageTintList(checkBox, stateList);
        }

        @Override
        public final void onClick(View view) {
            if (entry.isExpandable()) {
                // Saves the current scroll state in the browser before loading the child, so that
                // onBackPressed can restore it later.
                browser.saveScrollPosition(layoutManager);
                browser.load((FolderNode) entry, false);
            } else if (checkBox.isSelected()) {
                checkBox.setSelected(false);
                selectedItems.remove(entry.path);
                updateSelectedCount();
            } else if (selectedItems.size() >= 40) {
                ToastUtils.showToast(AudioPickerActivity.this, 0, getString(R.string.import_audios_too_much_message, Integer.valueOf(40)));
            } else {
                // Adding does not happen here: the entry and its check box go to an
                // AudioDurationChecker that runs on the shared thread pool.
                ThreadPool.getInstance().execute(
                        new AudioDurationChecker(this, entry, checkBox));
            }
        }
    }

    /**
     * Shows the selected count in the toolbar, using the singular string only when exactly one
     * item is selected, and hides it when none are; call it after each change to selectedItems.
     */
    public final void updateSelectedCount() {
        HashSet selected = selectedItems;
        if (selected.isEmpty()) {
            selectView.setVisibility(View.GONE);
        } else {
            selectView.setVisibility(View.VISIBLE);
            int count = selected.size();
            if (count == 1) {
                selectView.setText(getString(R.string.item_selected, Integer.valueOf(count)));
            } else {
                selectView.setText(getString(R.string.items_selected, Integer.valueOf(count)));
            }
        }
    }
}
