/*
 * Shows the sampler library as a vertical list of categories, each row holding a horizontal list
 * of its groups. onViewReady builds the toolbar and list, submits a loader task through
 * TaskManager only while SamplerManager has no categories, and then calls runAsync. doInBackground
 * fetches the categories with favorites, and onAsyncResult gives them to CategoryAdapter. Events
 * and SampleLoader state changes become partial rebinds tagged "updateState" or "updatePlaying",
 * which each row passes on to its child GroupAdapter. One SampleLoader is shared by all row
 * holders; it is paused in onPause and released in onDestroyView.
 */
package app.downloads;

import app.score.StorageUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2;
import com.prisario.cynelix.activity.SamplerLibraryActivity;
import com.prisario.cynelix.activity.base.BaseActivity;
import com.prisario.cynelix.entity.SamplerCategory;
import com.prisario.cynelix.entity.SamplerGroup;

import dj.music.mix.audio.effect.mixer.R;

import app.adfree.AdFreeEvent;
import base.BaseFragment;
import app.decoration.ListSpacingDecoration;
import app.cynelix.event.SamplerListChangedEvent;
import app.cynelix.event.SamplerSelection;
import app.score.AppUtils;
import app.library.data.SampleLoader;
import app.library.data.SamplerManager;
import data.sampler.SamplerDataParser;
import data.sampler.SamplerVersionParser;
import app.loader.LoaderConfig;
import app.loader.TaskManager;
import app.util.CommonUtils;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.StatusBarUtils;
import app.util4.TempStore;
import audio.player.AudioPlayer;
import cynelix.ui.SamplerCategoryHolder;

import java.util.List;

public class LibraryCategoryFragment extends BaseFragment implements SampleLoader.StateListener {

    /**
     * Holds the category list that onAsyncResult replaces; the payload refreshes use its size to
     * choose how many rows to rebind.
     */
    public CategoryAdapter adapter;
    /**
     * One SampleLoader per view, passed to every SamplerCategoryHolder, so all rows share its
     * player and state; onPause and onDestroyView act on this single instance.
     */
    public SampleLoader presenter;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_library_category;
    }

    @Override
    public final Object doInBackground(Object object) {
        // The returned list reaches onAsyncResult as result, where it is cast to
        // List<SamplerCategory>.
        return SamplerManager.getInstance().getCategoriesWithFavorites();
    }

    @Override
    public final void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Created first because onCreateViewHolder hands presenter to every row holder, so it must
        // exist before the list lays out any rows.
        presenter = new SampleLoader();
        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.library);
        toolbar.setNavigationOnClickListener(v -> goBack());

        toolbar.inflateMenu(R.menu.menu_fragment_library_category);
        toolbar.setOnMenuItemClickListener(item -> {
            // Only the download item opens DownloadsFragment, and the cast assumes the host
            // activity is a SamplerLibraryActivity; returning false for every item leaves the
            // click unconsumed.
            if (item.getItemId() == R.id.menu_download) {
                ((SamplerLibraryActivity) activity).showFragment(new DownloadsFragment(), true);
            }
            return false;
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        StorageUtil.setViewPadding(recyclerView, 0, 16, 0, 30);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new ListSpacingDecoration(DensityUtil.dpToPx(activity, 8)));
        recyclerView.setAdapter(adapter = new CategoryAdapter());

        // Start loading the sampler data if it has not been loaded yet
        SamplerManager manager = SamplerManager.getInstance();
        // The task is submitted only while the manager's category list is empty, so coming back to
        // this screen after a load does not submit it again; runAsync below runs in both cases and
        // reads whatever the manager holds at that moment.
        if (manager.categories.isEmpty()) {
            SamplerDataParser dataParser = new SamplerDataParser();
            SamplerVersionParser versionParser = new SamplerVersionParser();
            AppUtils flags = new AppUtils();
            e_2 callback = new e_2(manager, 6);
            CommonUtils commonUtils = new CommonUtils();
            LoaderConfig config = new LoaderConfig<>();
            config.key = "loadSamplers2";
            config.onlineSource = dataParser;
            config.assetsSource = versionParser;
            config.versionChecker = flags;
            config.callback = callback;
            config.prefs = commonUtils;
            TaskManager.getInstance().submitLoad(config);
        }
        runAsync(null);
        // The listener is attached after the adapter exists, so onStateChanged always has an
        // adapter to notify.
        presenter.listener = this;
    }

    @Override
    public final void onAsyncResult(Object object, Object result) {
        // Replaces the whole list and rebinds every row, which also resets each row's child group
        // list in onBindViewHolder.
        adapter.categories = (List<SamplerCategory>) result;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onEvent(Object object) {
        // A list change reloads the data, while a selection or ad-free change only refreshes the
        // rows through the "updateState" payload and keeps the current category list.
        if (object instanceof SamplerListChangedEvent) {
            runAsync(null);
        } else if (object instanceof SamplerSelection || object instanceof AdFreeEvent) {
            adapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(adapter.categories), "updateState");
        }
    }

    @Override
    public final void onStateChanged(int playState) {
        // Every playback state change rebinds all rows with "updatePlaying", and each row passes
        // this on to all of its groups.
        adapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(adapter.categories), "updatePlaying");
    }

    @Override
    public final void onDestroyView() {
        // The loader is released before super tears down the view; the null check covers a view
        // destroyed before onViewReady ran.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        if (presenter != null) {
            // Pausing keeps the loader alive for when the screen returns, and only onDestroyView
            // releases it; the player is checked because the presenter may not hold one.
            presenter.loop = false;
            AudioPlayer player = presenter.player;
            if (player != null) {
                player.pause();
            }
        }
        super.onPause();
    }

    /**
     * Binds one SamplerCategoryHolder per category: a full bind sets the name and groups and
     * restores the child scroll, and a payload bind only forwards refresh tags to the child
     * adapter.
     */
    public final class CategoryAdapter extends RecyclerView.Adapter<SamplerCategoryHolder> {

        public final LayoutInflater inflater;
        public List<SamplerCategory> categories;

        CategoryAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.sizeOf(categories);
        }

        @Override
        public void onBindViewHolder(@NonNull SamplerCategoryHolder holder, int position) {
            SamplerCategory category = categories.get(position);
            holder.currentCategory = category;
            String name = category.getName();
            holder.categoryName.setText(name);
            List<SamplerGroup> groups = category.getGroups();
            SamplerCategoryHolder.GroupAdapter groupAdapter = holder.childAdapter;
            groupAdapter.groups = groups;
            groupAdapter.notifyDataSetChanged();
            // Restore the scroll position of the horizontal group list
            RecyclerView.LayoutManager layoutManager = holder.childList.getLayoutManager();
            // Keys are built from the category name, for example "GROUP_POSITION_Drums" and
            // "GROUP_OFFSET_Drums" for a category named Drums. Scrolling is restored only when
            // both values are Integers and the child list uses a LinearLayoutManager; otherwise
            // the child list keeps its current scroll.
            Object savedPosition = TempStore.take("GROUP_POSITION_" + category.getName(), false);
            Object savedOffset = TempStore.take("GROUP_OFFSET_" + category.getName(), false);
            if (savedPosition instanceof Integer && savedOffset instanceof Integer && layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset((Integer) savedPosition, (Integer) savedOffset);
            }
        }

        @NonNull
        @Override
        public SamplerCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row gets the shared presenter and the activity cast to BaseActivity, so the
            // host must be a BaseActivity.
            return new SamplerCategoryHolder((BaseActivity) activity, presenter, inflater.inflate(R.layout.fragment_library_category_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SamplerCategoryHolder holder, int position, @NonNull List<Object> payloads) {
            // opt records whether a known payload was handled, and both are forwarded when both
            // arrive in one pass. With no match, including an empty payload list, super runs and
            // RecyclerView falls back to the full two-argument bind.
            boolean opt = false;
            if (payloads.contains("updateState")) {
                SamplerCategoryHolder.GroupAdapter groupAdapter = holder.childAdapter;
                groupAdapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(groupAdapter.groups), "updateState");
                opt = true;
            }
            if (payloads.contains("updatePlaying")) {
                SamplerCategoryHolder.GroupAdapter groupAdapter = holder.childAdapter;
                groupAdapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(groupAdapter.groups), "updatePlaying");
                opt = true;
            }
            if (!opt) {
                super.onBindViewHolder(holder, position, payloads);
            }
        }
    }
}
