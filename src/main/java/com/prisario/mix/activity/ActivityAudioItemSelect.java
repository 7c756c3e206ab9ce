/*
 * Lists every audio item so the user can choose which ones belong to the given AudioItemSet.
 * launch puts the set in the intent, and initView reads it back, builds the toolbar, the list and
 * the empty-state view, shows the loading state, then starts the load. loadInBackground asks
 * AudioPlaylistManager for two sorted lists, all items and the set's items, and returns them in
 * ItemSelectData. onLoadFinished puts the set's items into the adapter's existing set and all
 * items into its item list, then switches the state view to the list or to the empty message.
 */
package com.prisario.mix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.manager.b_2;
import com.google.firebase.remoteconfig.f_2;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import java.util.List;
import java.util.Set;

import app.adapter.AudioItemSelectAdapter;
import app.consent.Utils;
import app.core.IntentBundleHolder;
import app.events2.AudioPlaylistManager;
import app.media.RecyclerStateView;
import app.ui.action.ClickHandler;
import app.util3.CollectionUtils;
import app.util3.StatusBarUtils;

public class ActivityAudioItemSelect extends BaseDJMusicActivity {
    /**
     * Always 0; it fills the count in the toolbar title before anything is selected.
     */
    public static final int DEFAULT_SELECTED_COUNT;
    public boolean allSelected;
    public AudioItemSet audioSet;
    public RecyclerView recyclerView;
    public AudioItemSelectAdapter adapter;
    public Toolbar selectionToolbar;
    public RecyclerStateView emptyViewController;

    static {
        DEFAULT_SELECTED_COUNT = 0;
    }

    public static void launch(Activity activity, AudioItemSet audioSet, boolean requestLandscape) {
        Intent intent = new Intent(activity, ActivityAudioItemSelect.class);
        intent.putExtra("KEY_AUDIO_SET", audioSet);
        // The landscape extra is added only when requested, so a false request adds no key at all.
        if (requestLandscape) {
            intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
        }
        activity.startActivity(intent);
    }

    @Override
    public final void initView(View contentView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // When getIntent gives null, the intent kept in IntentBundleHolder is used, so audioSet
        // can still be read.
        if (intent == null) {
            intent = IntentBundleHolder.intent;
        }
        audioSet = intent.getParcelableExtra("KEY_AUDIO_SET");

        // The status-bar spacer is sized only in portrait, where the content sits below the status
        // bar.
        if (!requestLandscape) {
            StatusBarUtils.adjustViewHeightForStatusBar(contentView.findViewById(R.id.status_bar_space));
        }
        View view = contentView.findViewById(R.id.audio_selection_view);
        Utils.applyThemeToViewFromActivity(this, view);
        selectionToolbar = contentView.findViewById(R.id.selection_toolbar);
        selectionToolbar.setTitle(getString(R.string.items_selected, DEFAULT_SELECTED_COUNT));
        selectionToolbar.setNavigationOnClickListener(new ClickHandler(this, 3));

        selectionToolbar.inflateMenu(R.menu.menu_audio_item_select);
        selectionToolbar.setOnMenuItemClickListener(new f_2(this, 5));

        recyclerView = contentView.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        Utils.applyThemeToViewFromActivity(this, recyclerView);
        adapter = new AudioItemSelectAdapter(this);
        adapter.activity = this;
        recyclerView.setAdapter(adapter);

        emptyViewController = new RecyclerStateView(recyclerView,
                (ViewStub) contentView.findViewById(R.id.layout_list_empty));
        // The loading state stays on until onLoadFinished turns it off.
        emptyViewController.setLoading(true);

        // The load starts last, after adapter and emptyViewController exist, because
        // onLoadFinished writes into both.
        startLoad();
    }

    @Override
    public final Object loadInBackground(Object extra) {
        // Both queries run here, so onLoadFinished only swaps the results into the adapter.
        List<AudioItem> allItems = AudioPlaylistManager.getInstance().getSortedItems(b_2.q(), true);
        List<AudioItem> setItems = AudioPlaylistManager.getInstance().getSortedItems(audioSet, true);
        ItemSelectData itemData = new ItemSelectData();
        itemData.allItems = allItems;
        itemData.setItems = setItems;
        return itemData;
    }

    @Override
    public final void onLoadFinished(Object extra, Object data) {
        // If the view was never set up, the result is dropped.
        if (adapter == null) return;
        ItemSelectData itemData = (ItemSelectData) data;
        Set<AudioItem> existingItems = adapter.existing;
        // The set is cleared before refilling, so items from an earlier load do not linger;
        // repeated items collapse because it is a Set.
        existingItems.clear();
        existingItems.addAll(itemData.setItems);
        adapter.items = itemData.allItems;
        adapter.notifyDataSetChanged();

        emptyViewController.setLoading(false);
        // For example, an empty library gives size 0, so the empty view is shown in place of the
        // list.
        if (CollectionUtils.sizeOf(adapter.items) == 0) {
            emptyViewController.showEmpty();
        } else {
            emptyViewController.showList();
        }
    }

    /**
     * Carries both lists from loadInBackground to onLoadFinished as one result object.
     */
    public static final class ItemSelectData {
        public List<AudioItem> allItems;
        public List<AudioItem> setItems;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_audio_item_select;
    }
}
