/*
 * Shows the play queue of one of two player channels, 0 or 1, with drag reordering and a title
 * made of the set title, the channel letter and the item count. selectPage picks the channel's
 * MusicQueueController and AudioItemSet, and onRefresh copies the queue's items into the
 * QueueAdapter. Queue changes refresh at once, play-state changes refresh once the fragment is
 * resumed, and Span events switch to the given channel.
 */
package app.ui.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItemSet;

import dj.music.mix.audio.effect.mixer.R;

import app.ui.base2.BaseDJFragment;
import app.util3.StatusBarUtils;
import app.util3.DensityUtil;
import app.util3.CollectionUtils;
import app.ui.actions.TypedClickListener;
import app.adapter.QueueAdapter;
import app.media.RecyclerStateView;
import app.media.AudioListHelper;
import app.menu.PlaylistMenu;
import app.effect.PlayerManager;
import app.playqueue.MusicQueueController;
import app.consent.Utils;
import task.queue.TaskQueue;
import app.effect.ui.ReflectiveCall;
import app.events.PlayStateChangedEvent;
import app.events.Span;
import app.events.QueueChangedEvent;
import app.wellabex.ItemMoveCallback;
import decoration.ListEdgeDecoration;

public class QueueFragment extends BaseDJFragment {
    public Toolbar toolbar;
    public TextView titleView;
    public ImageView selectTypeIcon;

    /**
     * playQueue, itemSet and pageIndex always describe the same channel, because selectPage sets
     * all three together.
     */
    public MusicQueueController playQueue;
    public AudioItemSet itemSet;
    public int pageIndex;

    // 歌曲显示列表组件对象
    public RecyclerView recyclerView;
    public QueueAdapter queueAdapter;
    public RecyclerStateView emptyStateHelper;
    public ItemTouchHelper itemTouchHelper;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_queue;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Called before any view lookup with false, since onRefresh would touch titleView and the
        // adapter, which don't exist yet; itemSet must be set before the title below reads it.
        selectPage(((BaseDJMusicActivity) activity).playerIndex, false);
        toolbar = view.findViewById(R.id.toolbar);
        if (!activity.isFullScreen())
            StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        toolbar.setNavigationOnClickListener(new TypedClickListener(this, 2));

        View titleView = toolbar.findViewById(R.id.title_layout);
        this.titleView = titleView.findViewById(R.id.title);
        this.titleView.setText(itemSet.title);
        selectTypeIcon = titleView.findViewById(R.id.menu_select_type);
        View menuMore = titleView.findViewById(R.id.menu_more);

        AudioLibraryFragment.setMenuTypeIcon(selectTypeIcon, ((BaseDJMusicActivity) activity).playerIndex);

        // The type button toggles the activity mode. The more button opens a PlaylistMenu for the
        // current set and the items shown, anchored on the toolbar.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.menu_select_type) {
                    activity.toggleMode();
                } else if (v.getId() == R.id.menu_more) {
                    new PlaylistMenu(activity, itemSet, queueAdapter.items)
                            .show2(toolbar);
                }
            }
        };
        selectTypeIcon.setOnClickListener(clickListener);
        menuMore.setOnClickListener(clickListener);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // 66 dp is converted to pixels for the current density before being passed as the
        // decoration's third value.
        recyclerView.addItemDecoration(new ListEdgeDecoration(0, 0,
                DensityUtil.dp2px(activity, 66.0F)));
        recyclerView.addOnScrollListener(scrollListener);

        queueAdapter = new QueueAdapter(activity);
        // The adapter calls back into this fragment as its controller.
        queueAdapter.controller = this;
        recyclerView.setAdapter(queueAdapter);

        // 设置Adapter拖拽排序
        itemTouchHelper = new ItemTouchHelper(new ItemMoveCallback(new ItemMoveCallback.ItemMoveMarker() {}));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // 空列表页面视图
        emptyStateHelper = new RecyclerStateView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        onRefresh();
    }

    @Override
    public final ReflectiveCall getPanel() {
        return new ReflectiveCall(getClass(), new Object[0]);
    }

    @Override
    public final void onScrollIdle(boolean stateIdle) {
        // The key includes the item set type, so each set type keeps its own saved scroll entry.
        AudioListHelper.saveOrRestoreScroll(recyclerView, "FragmentQueue" + itemSet.type, stateIdle);
    }

    @Override
    public final void onItemChanged(Object event) {
        // Queue changes reload immediately, play-state changes wait until the fragment is resumed,
        // and a Span switches to the channel in its start index and reloads.
        if (event instanceof QueueChangedEvent) {
            onRefresh();
            return;
        }
        if (event instanceof PlayStateChangedEvent) {
            runWhenResumed(new TaskQueue.NamedTask("reloadList") {
                @Override
                public void run() {
                    onRefresh();
                }
            });
            return;
        }
        if (event instanceof Span) {
            Span span = (Span) event;
            int index = span.start;
            selectPage(index, true);
            AudioLibraryFragment.setMenuTypeIcon(selectTypeIcon, index);
        }
    }

    @Override
    public final void onRefresh() {
        // Loading is turned off at once because the items are read directly from the queue.
        emptyStateHelper.setLoading(false);
        queueAdapter.items = playQueue.getItems(false);
        queueAdapter.accentColor = Utils.getActivityThemeColor(queueAdapter.activity);
        queueAdapter.notifyDataSetChanged();
        // Example: title "Q", pageIndex 1 and three items give "QB(3)".
        titleView.setText(itemSet.title
                + (pageIndex == 0 ? "A" : "B")
                + "(" + CollectionUtils.sizeOf(queueAdapter.items) + ")"
        );
        if (CollectionUtils.sizeOf(queueAdapter.items) == 0)
            emptyStateHelper.showEmpty();
        else
            emptyStateHelper.showList();
        onScrollIdle(false);
    }

    public final void selectPage(int index, boolean scrollToTop) {
        // Only 0 and 1 are valid channels; any other index, such as 5, falls back to 0.
        pageIndex = index == 0 || index == 1 ? index : 0;
        playQueue = PlayerManager.getInstance()
                .getChannel(pageIndex)
                .fxController;
        itemSet = com.bumptech.glide.manager.b_2.o(pageIndex);
        // The flag only decides whether to reload right away; onViewReady passes false.
        if (scrollToTop) {
            onRefresh();
        }
    }

    @Override
    public final void onDestroyView() {
        // recyclerView is null if onViewReady never ran, so removing the listener is guarded.
        if (recyclerView != null)
            recyclerView.removeOnScrollListener(scrollListener);
        super.onDestroyView();
    }
}
