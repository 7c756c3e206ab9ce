/*
 * Shows the groups of one sampler category in a grid, with favorites marked and the groups sorted.
 * onViewReady takes the category from ObjectStore under "FragmentLibraryMore_data", titles the
 * toolbar with it, sizes the grid by screen and orientation, and calls runAsync. doInBackground
 * finds the equal category in SamplerManager and returns sorted copies of its groups, which
 * onAsyncResult gives to GroupAdapter. onSaveInstanceState puts the category back under the same
 * key. Events and SampleLoader state changes become "updateState" or "updatePlaying" partial
 * rebinds, and the shared presenter is paused in onPause and released in onDestroyView.
 */
package app.downloads;

import app.score.StorageUtil;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.cynelix.activity.base.BaseActivity;
import com.prisario.cynelix.entity.SamplerCategory;
import com.prisario.cynelix.entity.SamplerGroup;

import dj.music.mix.audio.effect.mixer.R;

import app.adfree.AdFreeEvent;
import base.BaseFragment;
import app.decoration.GridSpacingDecoration;
import app.cynelix.event.SamplerListChangedEvent;
import app.cynelix.event.SamplerSelection;
import app.library.data.SampleLoader;
import app.library.data.SamplerGroupComparator;
import app.library.data.SamplerManager;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.ObjectStore;
import app.util3.ScreenUtils;
import app.util3.StatusBarUtils;
import audio.player.AudioPlayer;
import cynelix.ui.SamplerGroupHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class LibraryMoreFragment extends BaseFragment implements SampleLoader.StateListener {

    public RecyclerView recyclerView;
    public SampleLoader presenter;
    /**
     * Must be present in ObjectStore when the view is built, because getName is called on it
     * directly for the toolbar title; doInBackground matches against it with equals.
     */
    public SamplerCategory category;
    public GroupAdapter adapter;
    /**
     * Kept so onConfigurationChanged can change the span count in place without replacing the
     * layout manager.
     */
    public GridLayoutManager layoutManager;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_library_more;
    }

    @Override
    public final Object doInBackground(Object object) {
        SamplerManager manager = SamplerManager.getInstance();
        SamplerCategory category = this.category;
        List<SamplerGroup> groups = new ArrayList<>();
        // When no categories are loaded, or none equals this.category, the result is an empty list
        // rather than null.
        if (!manager.categories.isEmpty()) {
            // Copy the groups of the matching category and mark the favorites
            for (SamplerCategory item : manager.getCategoriesWithFavorites()) {
                if (item.equals(category)) {
                    // Favorite state comes from the id set and is written to each copy() result.
                    // The comparator built with 0 then orders the copies, and break stops at the
                    // first equal category.
                    HashSet favoriteIds = SamplerManager.getFavoriteIds();
                    for (SamplerGroup group : item.getGroups()) {
                        SamplerGroup copy = group.copy();
                        copy.setFavorite(favoriteIds.contains(copy.getId()));
                        groups.add(copy);
                    }
                    Collections.sort(groups, new SamplerGroupComparator(0));
                    break;
                }
            }
        }
        return groups;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        presenter = new SampleLoader();
        // Read with true here, while onSaveInstanceState puts the same key back, so the category
        // can be taken again when the view is rebuilt.
        category = (SamplerCategory) ObjectStore.take("FragmentLibraryMore_data", true);

        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(category.getName());
        toolbar.setNavigationOnClickListener(v -> goBack());

        recyclerView = view.findViewById(R.id.recyclerview);
        StorageUtil.setViewPadding(recyclerView, 10, 0, 10, 18);

        int orientation = getResources().getConfiguration().orientation;
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Columns: a large screen gets 4 in landscape and 3 in portrait, any other gets 3 and 2,
        // so a phone held upright shows 2. onConfigurationChanged repeats this rule, and the two
        // must stay in step.
        int spanCount;
        if (ScreenUtils.isLargeScreen(activity))
            spanCount = isLandscape ? 4 : 3;
        else
            spanCount = isLandscape ? 3 : 2;

        layoutManager = new GridLayoutManager(activity, spanCount);
        recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtil.dpToPx(activity, 4)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter = new GroupAdapter());
        // Set after setAdapter, so onStateChanged always has an adapter to notify.
        presenter.listener = this;

        runAsync(null);
    }

    @Override
    public final void onAsyncResult(Object object, Object result) {
        // Replaces the whole list and rebinds every cell with a full bind.
        adapter.groups = (List<SamplerGroup>) result;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onEvent(Object object) {
        if (object instanceof SamplerListChangedEvent) {
            runAsync(null);
        } else if (object instanceof SamplerSelection || object instanceof AdFreeEvent) {
            // Only refreshes badges through the payload, keeping the current list; a list change
            // instead reloads through runAsync.
            adapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(adapter.groups), "updateState");
        }
    }

    @Override
    public final void onStateChanged(int playState) {
        // Every playback state change rebinds all cells with "updatePlaying", which refreshes each
        // cell's preview state.
        adapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(adapter.groups), "updatePlaying");
    }

    @Override
    public final void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // layoutManager is null until onViewReady has run. For example, a phone rotated to
        // landscape goes from 2 to 3 columns without rebuilding the list.
        if (layoutManager != null) {
            boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
            int spanCount;
            if (ScreenUtils.isLargeScreen(activity))
                spanCount = isLandscape ? 4 : 3;
            else
                spanCount = isLandscape ? 3 : 2;
            layoutManager.setSpanCount(spanCount);
        }
    }

    @Override
    public final void onDestroyView() {
        if (presenter != null) {
            // The loader is released before super tears down the view; the null check covers a
            // view destroyed before onViewReady ran.
            presenter.release();
        }
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        if (presenter != null) {
            // Pausing keeps the loader alive for when the screen returns, and only onDestroyView
            // releases it.
            presenter.loop = false;
            AudioPlayer player = presenter.player;
            if (player != null) {
                player.pause();
            }
        }
        super.onPause();
    }

    @Override
    public final void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the category back under the key that onViewReady takes it from.
        ObjectStore.put(category, "FragmentLibraryMore_data");
    }

    public final class GroupAdapter extends RecyclerView.Adapter<SamplerGroupHolder> {

        public List<SamplerGroup> groups;
        public final LayoutInflater inflater;

        GroupAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.sizeOf(groups);
        }

        @Override
        public void onBindViewHolder(@NonNull SamplerGroupHolder holder, int position) {
            // A full bind hands the whole group to the holder.
            holder.bind(groups.get(position));
        }

        @NonNull
        @Override
        public SamplerGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SamplerGroupHolder((BaseActivity) activity, presenter, inflater.inflate(R.layout.fragment_library_more_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SamplerGroupHolder holder, int position, @NonNull List<Object> payloads) {
            // "updateState" refreshes badges and "updatePlaying" refreshes the preview state, and
            // both run when both arrive. With neither, super triggers RecyclerView's fallback to
            // the full bind.
            boolean opt = false;
            if (payloads.contains("updateState")) {
                holder.updateBadges();
                opt = true;
            }
            if (payloads.contains("updatePlaying")) {
                holder.updatePreviewState();
                opt = true;
            }
            if (!opt) {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
