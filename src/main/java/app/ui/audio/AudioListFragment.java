/*
 * Shows the audio items of one AudioItemSet in a fast-scroll list. onRefresh starts the load
 * through runAsync; doInBackground asks AudioPlaylistManager for the sorted items, and
 * onAsyncResult swaps them into the adapter and picks the list or empty state. Once
 * attachFabController has run, the floating button and selection panel follow scrolling and
 * selection, and when the parent is an AudioLibraryFragment its app bar and pager are driven from
 * here too. onItemChanged reloads, renames, rebinds or recolors the list depending on the message
 * type.
 */
package app.ui.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.AudioItemAdapter;
import app.consent.Utils;
import app.core.NativeAdManager;
import app.events2.AudioPlaylistManager;
import decoration.ListEdgeDecoration;
import app.effect.ui.ReflectiveCall;
import app.events.AudioItemHolder;
import app.events.AudioItemSetEntry;
import app.events.PlaylistChangedEvent;
import app.events.PlayStateChangedEvent;
import app.events.Span;
import fastscroll.FastScrollStateListener;
import app.media.AudioListHelper;
import app.media.RecyclerStateView;
import app.menu.AudioItemMenu;
import app.wellabex.ItemMoveCallback;
import app.settings2.AutoMixerSettingClickListener;
import app.settings2.OnClickDispatcher;
import app.events.QueueChangedEvent;
import app.ui.actions.ActionClickListener;
import app.ui.base2.BaseDJFragment;
import app.ui.base2.MainFabController;
import app.util3.DensityUtil;
import app.util3.StatusBarUtils;
import task.queue.TaskQueue;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.CustomViewPager;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.List;

/**
 * List of audio items for one AudioItemSet. It is the click listener for its own adapter and the
 * callback of the selection panel it receives in attachFabController.
 */
public class AudioListFragment extends BaseDJFragment implements AudioItemAdapter.ItemClickListener, AudioSelectionPanel.SelectionCallback {
    public AudioItemSet itemSet;
    public boolean showTitle;
    public Toolbar toolbar;
    public FastScrollRecyclerView recyclerView;
    public RecyclerStateView emptyLayout;
    public AudioItemAdapter adapter;
    public ItemTouchHelper touchHelper;
    public MainFabController pageHolder;
    public NativeAdManager menuHelper;

    /**
     * The set and the title flag travel in the arguments bundle under "AudioItemSet" and
     * "ShowTitle", so they survive the fragment being recreated; onViewReady reads them back.
     */
    public static AudioListFragment newInstance(AudioItemSet audioItemSet, boolean showTitle) {
        AudioListFragment audioListFragment = new AudioListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("AudioItemSet", audioItemSet);
        bundle.putBoolean("ShowTitle", showTitle);
        audioListFragment.setArguments(bundle);
        return audioListFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_audio;
    }

    @Override
    public void onViewReady(View root, LayoutInflater inflater, Bundle savedInstanceState) {
        AudioItemSet set = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            set = (AudioItemSet) arguments.getParcelable("AudioItemSet");
            showTitle = arguments.getBoolean("ShowTitle", false);
        }
        // When no set was passed, itemSet comes from b_2.q() instead.
        itemSet = set == null ? com.bumptech.glide.manager.b_2.q() : set;
        menuHelper = new NativeAdManager(activity);
        // The helper is enabled only for a set of type -1 while the activity's playerIndex is 123.
        menuHelper.enabled = itemSet.type == -1 && ((BaseDJMusicActivity) activity).playerIndex == 123;
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        // A titled list shows the set's title and keeps sort and search; the type, folder, more
        // and app-wall items are hidden, and more is shown again only for set types -6, -3, -2 and
        // -4. An untitled list hides the whole toolbar.
        if (showTitle) {
            if (!activity.isFullScreen()) {
                StatusBarUtils.adjustViewHeightForStatusBar(root.findViewById(R.id.status_bar_space));
            }
            toolbar.setNavigationOnClickListener(new AutoMixerSettingClickListener(this, 1));
            View toolbarTitle = toolbar.findViewById(R.id.title_layout);
            TextView textView = (TextView) toolbarTitle.findViewById(R.id.title);
            textView.setVisibility(0);
            textView.setText(itemSet.title);
            View selectType = toolbarTitle.findViewById(R.id.menu_select_type);
            View sort = toolbarTitle.findViewById(R.id.menu_sort);
            View search = toolbarTitle.findViewById(R.id.menu_search);
            View folder = toolbarTitle.findViewById(R.id.menu_folder);
            View more = toolbarTitle.findViewById(R.id.menu_more);
            View appWall = toolbarTitle.findViewById(R.id.menu_appwall);
            selectType.setVisibility(8);
            folder.setVisibility(8);
            more.setVisibility(8);
            appWall.setVisibility(8);
            OnClickDispatcher menuClickListener = new OnClickDispatcher(this, 3);
            sort.setOnClickListener(menuClickListener);
            search.setOnClickListener(menuClickListener);
            more.setOnClickListener(menuClickListener);
            int type = itemSet.type;
            if (type == -6) {
                more.setVisibility(0);
            } else if (type == -3 || type == -2 || type == -4) {
                more.setVisibility(0);
            }
        } else {
            toolbar.setVisibility(8);
        }
        recyclerView = (FastScrollRecyclerView) root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new ListEdgeDecoration(0, 0, DensityUtil.dpToPx(activity, 66.0f)));
        Utils.applyThemeToViewFromActivity(activity, recyclerView);
        recyclerView.setOnFastScrollStateChangeListener(new FastScrollStateListener() {
            @Override
            public final void onFastScrollStateChanged(int fastScrollState) {
                // Fast-scroll states 0 and 1 hide the floating button with animation, and state 0
                // also collapses the parent library's app bar; state 2 shows the button again and
                // calls onScrollIdle(true). Any other state is ignored.
                if (fastScrollState == 0 || fastScrollState == 1) {
                    if (fastScrollState == 0) {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment instanceof AudioLibraryFragment) {
                            AppBarLayout appBarLayout = ((AudioLibraryFragment) parentFragment).appBarLayout;
                            if (appBarLayout != null) {
                                appBarLayout.setExpanded(false);
                            }
                        }
                    }
                    MainFabController mainFabController = pageHolder;
                    if (mainFabController != null) {
                        mainFabController.floatingButton.setShownAnimated(false);
                    }
                } else if (fastScrollState == 2) {
                    MainFabController mainFabController2 = pageHolder;
                    if (mainFabController2 != null) {
                        mainFabController2.floatingButton.show();
                    }
                    onScrollIdle(true);
                }
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new AudioItemAdapter(activity, menuHelper, itemSet);
        adapter.itemListener = this;
        recyclerView.setAdapter(adapter);
        // The marker is empty and long-press dragging is off, so a drag only starts when
        // onItemTouch calls startDrag.
        ItemMoveCallback helperCallback = new ItemMoveCallback(new ItemMoveCallback.ItemMoveMarker() {});
        helperCallback.longPressEnabled = false;
        touchHelper = new ItemTouchHelper(helperCallback);
        touchHelper.attachToRecyclerView(recyclerView);
        emptyLayout = new RecyclerStateView(recyclerView, (ViewStub) root.findViewById(R.id.layout_list_empty));
        // The empty-state button is offered only for sets of type -6.
        emptyLayout.emptyButtonEnabled = itemSet.type == -6;
        emptyLayout.emptyButtonListener = new ActionClickListener(this, 2);
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The loading state stays until onAsyncResult clears it; doInBackground and onAsyncResult
        // ignore their param, so null is enough here.
        emptyLayout.setLoading(true);
        runAsync(null);
    }

    @Override
    public Object doInBackground(Object param) {
        // For type -1 sets, the set's position is overwritten with the activity's playerIndex
        // before sorting, which changes the shared itemSet object itself.
        if (itemSet.type == -1) {
            itemSet.position = ((BaseDJMusicActivity) activity).playerIndex;
        }
        return AudioPlaylistManager.getInstance().getSortedItems(itemSet, true);
    }

    @Override
    public void onAsyncResult(Object param, Object result) {
        emptyLayout.setLoading(false);
        // The unchecked cast relies on doInBackground returning the list from getSortedItems; the
        // adapter then holds that list itself.
        List<AudioItem> itemList = (List<AudioItem>) result;
        adapter.items = itemList;
        adapter.notifyDataSetChanged();
        // The empty state is chosen from the adapter's count after the swap; onScrollIdle(false)
        // then runs for the new content.
        if (adapter.getItemCount() == 0) {
            emptyLayout.showEmpty();
        } else {
            emptyLayout.showList();
        }
        onScrollIdle(false);
    }

    @Override
    public ReflectiveCall getPanel() {
        // Both inputs given to newInstance are captured as the ReflectiveCall arguments.
        return new ReflectiveCall(getClass(), new Object[]{itemSet, showTitle});
    }

    @Override
    public void attachFabController(MainFabController mainFabController) {
        // The controller is kept so the fast-scroll and visibility handlers can reach its floating
        // button; until this runs, those handlers skip it. This fragment becomes the panel's
        // callback, and the panel becomes the adapter's selector.
        pageHolder = mainFabController;
        mainFabController.floatingButton.setRecyclerView(recyclerView);
        AudioSelectionPanel audioSelectionPanel = mainFabController.audioSelectionView;
        audioSelectionPanel.setCallback(this);
        adapter.selector = audioSelectionPanel;
    }

    @Override
    public void onScrollIdle(boolean z) {
        // The key joins "FragmentAudio" with the set type, e.g. "FragmentAudio-6", so all sets of
        // the same type share one stored position.
        AudioListHelper.saveOrRestoreScroll(recyclerView, "FragmentAudio" + itemSet.type, z);
    }

    @Override
    public void onItemChanged(Object message) {
        // Playlist and item changes reload the whole list through onRefresh.
        if (message instanceof PlaylistChangedEvent || (message instanceof AudioItemHolder)) {
            onRefresh();
        } else if (message instanceof AudioItemSetEntry) {
            AudioItemSetEntry audioItemSetEntry = (AudioItemSetEntry) message;
            // A rename applies only when the entry's set equals this one by Utils.objectsEqual;
            // the new name is stored in itemSet.title and shown in the toolbar title.
            if (Utils.objectsEqual(audioItemSetEntry.itemSet, itemSet)) {
                itemSet.title = audioItemSetEntry.name;
                ((TextView) toolbar.findViewById(R.id.title)).setText(itemSet.title);
            }
        } else if (message instanceof PlayStateChangedEvent || (message instanceof QueueChangedEvent)) {
            // Play-state and queue changes only rebind rows with the "updateState" payload, handed
            // to runWhenResumed as a task named "updateSelected".
            runWhenResumed(new TaskQueue.NamedTask("updateSelected") {
                @Override
                public final void run() {
                    adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
                }
            });
        } else if (message instanceof Span) {
            Span span = (Span) message;
            // A theme change recolors the highlight from span.start, rebinds every row and
            // re-themes the list view itself.
            adapter.highlightColor = Utils.getThemeColor(adapter.activity.getResources(), span.start);
            adapter.notifyDataSetChanged();
            Utils.applyThemeToView(activity, span.start, recyclerView);
        }
    }

    @Override
    public void onItemClick(AudioItem item, View view) {
        // In special mode the tapped item goes straight to
        // ActivityAudioLibrary.finishWithAudioItem, which casts the activity; otherwise a menu for
        // the item, with the set and the full list as context, is anchored to the tapped view.
        if (activity.isSpecialMode()) {
            ((ActivityAudioLibrary) activity).finishWithAudioItem(item);
        } else {
            new AudioItemMenu(activity, itemSet, adapter.items, item, false).show2(view);
        }
    }

    @Override
    public void onDestroyView() {
        // Ads held by the helper are released, and the scroll listener added in onViewReady is
        // removed, before the base class tears the view down.
        NativeAdManager nativeAdManager = menuHelper;
        if (nativeAdManager != null) {
            nativeAdManager.releaseAds();
        }
        RecyclerView recyclerView2 = recyclerView;
        if (recyclerView2 != null) {
            recyclerView2.removeOnScrollListener(scrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public boolean onItemTouch(RecyclerView.ViewHolder holder, MotionEvent event) {
        // A touch down is always consumed, but a drag is not
        // started while item animations are running.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
            if (itemAnimator == null || !itemAnimator.isRunning()) {
                touchHelper.startDrag(holder);
                return true;
            }
            return true;
        }
        // Any action other than ACTION_DOWN is left unconsumed for normal handling.
        return false;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Every row is rebound with the "updateState" payload first. While visible is true, the
        // floating button may not show and the parent library's pager swiping and tab clicks are
        // disabled; false re-enables all three. The tabs are only touched when the parent's pager
        // exists.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), "updateState");
        MainFabController mainFabController = pageHolder;
        if (mainFabController != null) {
            mainFabController.floatingButton.setAllowShown(!visible);
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof AudioLibraryFragment) {
            AudioLibraryFragment audioLibraryFragment = (AudioLibraryFragment) parentFragment;
            boolean enabled = !visible;
            CustomViewPager viewPager = audioLibraryFragment.viewPager;
            if (viewPager != null) {
                viewPager.setScrollable(enabled);
                audioLibraryFragment.tabLayout.setTabClickable(enabled);
            }
        }
    }
}
