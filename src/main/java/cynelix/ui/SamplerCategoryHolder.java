/*
 * Binds one row of a category list, which holds a title, a "view more" button and a horizontal
 * child RecyclerView of sampler groups served by the inner GroupAdapter. The holder and its
 * adapter share the activity and the SampleLoader, and each SamplerGroupHolder they create
 * receives both. When horizontal scrolling comes to rest, the position and pixel offset of the
 * first visible child are saved in TempStore under keys built from the current category's name.
 * The "view more" click puts the current category in ObjectStore and then shows a new
 * LibraryMoreFragment.
 */
package cynelix.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.decoration.ListSpacingDecoration;
import app.downloads.LibraryMoreFragment;
import app.library.data.SampleLoader;
import app.util3.CollectionUtils;
import app.util3.ContextUtils;
import app.util3.DensityUtil;
import app.util3.ObjectStore;
import app.util4.TempStore;

import com.prisario.cynelix.activity.base.BaseActivity;
import com.prisario.cynelix.entity.SamplerCategory;
import com.prisario.cynelix.entity.SamplerGroup;

import dj.music.mix.audio.effect.mixer.R;

import java.util.HashMap;
import java.util.List;

public final class SamplerCategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final BaseActivity activity;
    public final TextView categoryName;
    public final GroupAdapter childAdapter;
    public final RecyclerView childList;
    public final SampleLoader model;
    /**
     * Assigned from outside the holder; the scroll listener skips saving while it is null, and
     * onClick stores whatever value it holds.
     */
    public SamplerCategory currentCategory;

    public SamplerCategoryHolder(BaseActivity activity, SampleLoader loader, View itemView) {
        super(itemView);
        this.activity = activity;
        this.model = loader;
        itemView.findViewById(R.id.view_more).setOnClickListener(this);
        categoryName = itemView.findViewById(R.id.category_name);
        RecyclerView rv = itemView.findViewById(R.id.recyclerview_child);
        this.childList = rv;
        rv.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // Spacing of 4dp between child cards, with the layout direction passed in so the spacing
        // can follow right-to-left layouts.
        rv.addItemDecoration(new ListSpacingDecoration(DensityUtil.dpToPx(activity, 4.0f), false, ContextUtils.isRtlLayout(activity)));
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView current, int state) {
                // Only the idle state (0) saves anything, so the cache is written once each time
                // scrolling stops rather than on every drag or settle step.
                if (state != 0 || currentCategory == null) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = current.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    View firstChild = layoutManager.getChildAt(0);
                    if (firstChild != null) {
                        int position = layoutManager.getPosition(firstChild);
                        int paddingPx = -DensityUtil.dpToPx(activity, 12.0f);
                        // The offset is measured from the leading edge: the left edge in
                        // left-to-right layouts, or the gap to the list's right edge in
                        // right-to-left ones, then shifted by minus 12dp. Example: left-to-right,
                        // first child left at -30px, 12dp = 36px at 3x density, so the saved
                        // offset is -66.
                        int scrollX = (ContextUtils.isRtlLayout(activity) ? current.getWidth() - firstChild.getRight() : firstChild.getLeft()) + paddingPx;
                        HashMap cache = TempStore.entries;
                        // The keys embed only the category name, so two categories with the same
                        // name share one saved position and offset.
                        cache.put("GROUP_POSITION_" + currentCategory.getName(), Integer.valueOf(position));
                        cache.put("GROUP_OFFSET_" + currentCategory.getName(), Integer.valueOf(scrollX));
                    }
                }
            }
        });
        GroupAdapter adapter = new GroupAdapter(activity.getLayoutInflater());
        this.childAdapter = adapter;
        rv.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // The category reaches the new fragment through ObjectStore under this key rather than
        // through fragment arguments, and it is stored before the fragment is created.
        ObjectStore.put(currentCategory, "FragmentLibraryMore_data");
        LibraryMoreFragment fragment = new LibraryMoreFragment();
        activity.showFragment(fragment, true);
    }

    public final class GroupAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        /**
         * Assigned from outside; onBindViewHolder indexes it directly by adapter position.
         */
        public List<SamplerGroup> groups;

        public GroupAdapter(LayoutInflater layoutInflater) {
            this.inflater = layoutInflater;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            // Partial rebinds: "updateState" refreshes only the badges and "updatePlaying" only
            // the preview flipper, and both can apply in one call. An empty or unrecognised
            // payload list falls through to the super call, which in RecyclerView runs the
            // two-argument full bind.
            boolean handled = false;
            if (payloads.contains("updateState")) {
                handled = true;
                ((SamplerGroupHolder) holder).updateBadges();
            }
            if (payloads.contains("updatePlaying")) {
                handled = true;
                ((SamplerGroupHolder) holder).updatePreviewState();
            }
            if (!handled) {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseActivity activity2 = activity;
            // Every child holder gets the outer activity and the same loader, so all cards compare
            // against one shared preview state.
            SamplerGroupHolder holder = new SamplerGroupHolder(activity2, model, inflater.inflate(R.layout.fragment_library_category_group_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SamplerGroup samplerGroup = groups.get(position);
            ((SamplerGroupHolder) holder).bind(samplerGroup);
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.sizeOf(groups);
        }
    }
}
