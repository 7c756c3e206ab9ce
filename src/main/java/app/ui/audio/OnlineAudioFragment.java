/*
 * Shows the audio items of one category in a fast-scroll list and lets the user open a per-item
 * menu or, in the activity's special mode, return an item. onViewReady reads the category and
 * builds the list. onRefresh triggers a background fetch from AudioRepository, and onAsyncResult
 * binds the result. attachFabController links the shared FAB and the selection panel to this list,
 * so it needs onViewReady to have run first. Events and selection-panel visibility changes rebind
 * rows with an "updateState" payload, and they also lock or unlock the parent pager and tabs.
 */
package app.ui.audio;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.data.AudioItem;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.List;

import app.adapter.OnlineAudioAdapter;
import audio.AudioRepository;
import app.consent.Utils;
import app.core.IntentBundleHolder;
import app.effect.ui.ReflectiveCall;
import app.events.AudioItemHolder;
import app.events.PlaylistChangedEvent;
import app.events.PlayStateChangedEvent;
import app.events.Span;
import app.events.QueueChangedEvent;
import app.media.AudioListHelper;
import app.media.RecyclerStateView;
import app.menu.AudioItemMenu2;
import app.ui.base2.BaseDJFragment;
import app.ui.base2.MainFabController;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import decoration.ListEdgeDecoration;
import fastscroll.FastScrollStateListener;
import task.queue.TaskQueue;

public class OnlineAudioFragment extends BaseDJFragment implements OnlineAudioAdapter.OnItemClickListener, AudioSelectionPanel.SelectionCallback {
    public OnlineAudioAdapter adapter;
    public int category;
    public MainFabController host;
    public RecyclerStateView stateView;
    public FastScrollRecyclerView recyclerView;

    @Override
    public final void onRefresh() {
        stateView.setLoading(true);
        runAsync(null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_online_audio;
    }

    @Override
    public final Object doInBackground(Object arg) {
        // Runs through runAsync, and the returned list reaches onAsyncResult as result.
        return AudioRepository.getInstance().getAudiosByType(category);
    }

    @Override
    public final void onViewReady(View view, LayoutInflater layoutInflater, Bundle bundle) {
        BaseBundle arguments = this.getArguments();
        // With no fragment arguments, the category comes from the bundle held in
        // IntentBundleHolder. A missing key gives category 0.
        if (arguments == null) {
            arguments = IntentBundleHolder.bundle;
        } else {
            Intent intent = IntentBundleHolder.intent;
        }
        category = arguments.getInt("AUDIO_CATEGORY", 0);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Unlike AudioSetFragment, every category gets the 66 dp edge decoration.
        recyclerView.addItemDecoration(new ListEdgeDecoration(0, 0, DensityUtil.dpToPx(activity, 66.0F)));
        Utils.applyThemeToViewFromActivity(activity, recyclerView);
        recyclerView.setOnFastScrollStateChangeListener(new FastScrollStateListener() {
            @Override
            public void onFastScrollStateChanged(int i) {
                // States 0 and 1 hide the FAB, and only state 0 collapses the parent
                // AudioLibraryFragment2's app bar. State 2 shows the FAB and passes true to
                // onScrollIdle.
                switch (i) {
                    case 0:
                    case 1:
                        if (i == 0) {
                            final Fragment parentFragment = getParentFragment();
                            if (parentFragment instanceof AudioLibraryFragment2) {
                                AppBarLayout appBarLayout = ((AudioLibraryFragment2) parentFragment).appBarLayout;
                                if (appBarLayout != null) {
                                    appBarLayout.setExpanded(false);
                                }
                            }
                        }
                        if (host != null) {
                            host.floatingButton.setShownAnimated(false);
                        }
                        break;
                    case 2:
                        if (host != null) {
                            host.floatingButton.show();
                        }
                        onScrollIdle(true);
                        break;
                }
            }
        });
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new OnlineAudioAdapter(activity);
        adapter.itemListener = this;
        recyclerView.setAdapter(adapter);

        // Built before onRefresh, which uses it immediately.
        stateView = new RecyclerStateView(recyclerView, view.findViewById(R.id.layout_list_empty));
        onRefresh();
    }

    @Override
    public final void onAsyncResult(Object obj, Object result) {
        stateView.setLoading(false);
        List AudioItems = (List) result;
        // The new list replaces the adapter's data wholesale, and a null or empty list shows the
        // empty view.
        adapter.audioItems = AudioItems;
        adapter.notifyDataSetChanged();
        if (CollectionUtils.sizeOf(adapter.audioItems) == 0) {
            stateView.showEmpty();
        } else {
            stateView.showList();
        }
        onScrollIdle(false);
    }

    @Override
    public final void attachFabController(MainFabController viewModel) {
        this.host = viewModel;
        // Dereferences adapter, so this must follow onViewReady. The selection panel both calls
        // back into this fragment and serves as the adapter's selection manager.
        host.floatingButton.attachQueue(recyclerView);
        AudioSelectionPanel selectionPanel = host.audioSelectionView;
        selectionPanel.setCallback(this);
        adapter.selectionManager = selectionPanel;
    }

    @Override
    public final ReflectiveCall getPanel() {
        // Captures the class with the category as its only argument.
        return new ReflectiveCall(this.getClass(), new Object[]{category});
    }

    @Override
    public final void onScrollIdle(boolean isDragging) {
        // Keyed per category, e.g. category 3 gives "FragmentOnlineAudio3".
        AudioListHelper.saveOrRestoreScroll(recyclerView, "FragmentOnlineAudio" + category, isDragging);
    }

    @Override
    public final void onItemChanged(Object event) {
        if (event instanceof PlaylistChangedEvent || event instanceof AudioItemHolder) {
            onRefresh();
        } else if (event instanceof PlayStateChangedEvent || event instanceof QueueChangedEvent) {
            // Play-state and queue changes are deferred until the fragment is resumed. They then
            // rebind every row with the "updateState" payload instead of a full rebind.
            runWhenResumed(new TaskQueue.NamedTask("updateSelected") {
                @Override
                public void run() {
                    adapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(adapter.audioItems), "updateState");
                }
            });
        } else if (event instanceof Span) {
            // Recolours the rows with the theme colour derived from Span.start, then rebinds all
            // of them, because the highlight colour affects each row.
            adapter.highlightColor = Utils.getThemeColor(adapter.activity.getResources(), ((Span) event).start);
            adapter.notifyDataSetChanged();
            Utils.applyThemeToView(activity, ((Span) event).start, recyclerView);
        }
    }

    @Override
    public final void onItemClick(AudioItem item, View view) {
        // In special mode the activity is assumed to be an ActivityAudioLibrary and is finished
        // with the chosen item. Otherwise a menu opens with the category and the full list.
        if (activity.isSpecialMode()) {
            ((ActivityAudioLibrary) activity).finishWithAudioItem(item);
        } else {
            new AudioItemMenu2(activity, category, adapter.audioItems, item).show2(view);
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Refreshes row state so selection marks appear or clear. The FAB is allowed only while
        // the panel is hidden.
        adapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(this.adapter.audioItems), "updateState");
        if (host != null) {
            host.floatingButton.setAllowShown(!visible);
        }
        final Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof AudioLibraryFragment2) {
            AudioLibraryFragment2 audioFr = (AudioLibraryFragment2) parentFragment;
            // Inverted so that pager swiping and tab clicks are enabled only while the selection
            // panel is not visible.
            visible = !visible;
            if (audioFr.viewPager != null) {
                audioFr.viewPager.setScrollable(visible);
                audioFr.tabLayout.setTabClickable(visible);
            }
        }
    }

    @Override
    public final void onDestroyView() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroyView();
    }
}
