/*
 * Shows sampler groups in a list with two tabs: type 1, downloads, and type 2, favorites.
 * updateTabs sets the empty-state text and image and the selected tab, then calls runAsync.
 * doInBackground builds the list by matching sampler_list rows against the categories
 * SamplerManager has loaded, and onAsyncResult hands the result to SamplerAdapter. Each row can
 * play a preview through the shared PlayerService. The fragment listens to the player and
 * refreshes rows with the payloads "updatePlayState" and "updatePlayProgress" instead of rebinding
 * them fully. In favorites, rows can be dragged, and the new sort values are saved through
 * SortSaveTask.
 */
package app.downloads;

import app.audiofocus.AudioFocusManager;
import base.BaseFragment;
import app.consent.Utils;
import app.database2.SamplerDaoBase;
import app.database2.SamplerListDao;
import app.decoration.ListSpacingDecoration;
import app.dialog2.SamplerDeleteDialog;
import app.cynelix.event.SamplerChangedEvent;
import app.cynelix.event.SamplerListChangedEvent;
import app.cynelix.sampler.NightGrooveGroup;
import app.cynelix.update.SamplerUpdateUtils;
import app.library.data.SamplerManager;
import app.player2.PlayerService;
import app.score.StorageUtil;
import app.task.TaskScheduler;
import app.thread.ThreadPool;
import app.ui.drag.DragCallback;
import app.ui.drag.DraggableHolder;
import app.ui.drag.ItemMoveListener;
import app.util.CommonUtils;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StatusBarUtils;
import app.util3.TimeUtils;
import app.util4.TempStore;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.q_2;
import androidx.appcompat.widget.u0_2;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.cynelix.entity.SamplerCategory;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.entity.SamplerList;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

import cynelix.ui.ListOrLogTask;
import cynelix.ui.EmptyStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class DownloadsFragment extends BaseFragment implements View.OnClickListener, PlayerService.StateListener {
    public SamplerAdapter adapter;
    public EmptyStateView emptyView;
    public ItemTouchHelper itemTouchHelper;
    public final PlayerService playController;
    public RecyclerView recyclerView;
    public TextView tabDownloads;
    public TextView tabFavorites;
    /**
     * 1 means the downloads tab and 2 the favorites tab. The field starts at 1, and onViewReady
     * sets it from the saved "mType" key.
     */
    public int type;

    /**
     * Binds SamplerGroup entries to rows and receives drag moves. items is null until the first
     * onAsyncResult assigns the loaded list.
     */
    public final class SamplerAdapter extends RecyclerView.Adapter implements ItemMoveListener {
        public List<SamplerGroup> items;
        /**
         * This initializer runs when the adapter is built in onViewReady, so activity must already
         * be set by then.
         */
        public final LayoutInflater inflater = DownloadsFragment.this.activity.getLayoutInflater();

        public SamplerAdapter() {
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SamplerViewHolder samplerViewHolder = (SamplerViewHolder) viewHolder;
            SamplerGroup group = this.items.get(position);
            samplerViewHolder.group = group;
            // The resolved path is what every play check compares with playController.currentPath
            // to decide whether this row is the one playing.
            samplerViewHolder.previewUrl = ((Utils) SamplerUpdateUtils.getSampler()).resolvePath(group.getPreviewUrl());
            // Resets alpha because a recycled holder may still be at 0.5 from onItemSelected.
            samplerViewHolder.itemView.setAlpha(1.0f);
            samplerViewHolder.title.setText(group.getName());
            samplerViewHolder.subtitle.setText(group.getAuthor());
            // The favorite toggle only appears in the downloads tab. Every row in favorites is
            // already marked favorite by doInBackground.
            if (type == 1) {
                samplerViewHolder.favoriteButton.setVisibility(View.VISIBLE);
                samplerViewHolder.favoriteButton.setSelected(group.isFavorite());
            } else {
                samplerViewHolder.favoriteButton.setVisibility(View.GONE);
            }
            samplerViewHolder.deleteButton.setImageResource(type == 2 ? R.drawable.vector_remove : R.drawable.vector_delete_download);
            // Delete is hidden only for preset groups in the downloads tab. In favorites the
            // remove icon is always shown.
            samplerViewHolder.deleteButton.setVisibility((type != 1 || !group.isPreset()) ? View.VISIBLE : View.GONE);
            androidx.appcompat.widget.j_2.j(samplerViewHolder.image, group.getIconUrl(), R.drawable.sample_icon_default);
            samplerViewHolder.refreshPlayState();
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i, List list) {
            SamplerViewHolder samplerViewHolder = (SamplerViewHolder) viewHolder;
            boolean z = false;
            if (list.contains("updatePlayState")) {
                samplerViewHolder.refreshPlayState();
                z = true;
            }
            if (list.contains("updatePlayProgress")) {
                String currentPath = DownloadsFragment.this.playController.currentPath;
                // Only the row whose preview matches the player's current path moves its progress.
                // A null currentPath is compared as an empty string.
                if (Utils.objectsEqual(samplerViewHolder.previewUrl, currentPath == null ? "" : currentPath)) {
                    PlayerService playerService = DownloadsFragment.this.playController;
                    int position = playerService.player.getPosition();
                    samplerViewHolder.progressBar.setProgress(position);
                    // Player states 3 and 4 show the elapsed position. Any other state shows the
                    // full preview length.
                    if (playerService.player.state == 3 || playerService.player.state == 4) {
                        samplerViewHolder.duration.setText(TimeUtils.formatDuration(position));
                    } else {
                        samplerViewHolder.duration.setText(TimeUtils.formatDuration(samplerViewHolder.group.getPreviewDuration()));
                    }
                }
                z = true;
            }
            if (z) {
                return;
            }
            super.onBindViewHolder(samplerViewHolder, i, list);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new SamplerViewHolder(this.inflater.inflate(R.layout.fragment_downloads_item, viewGroup, false));
        }

        @Override
        public final void onItemMoved(int from, int to) {
            // Reordering applies only in favorites. A move in the downloads tab, or one with an
            // index outside items, changes nothing.
            if (DownloadsFragment.this.type == 2) {
                List<SamplerGroup> list = this.items;
                if (list != null && !CollectionUtils.isOutOfBounds(from, list) && !CollectionUtils.isOutOfBounds(to, this.items)) {
                    // Removing and then inserting at "to" shifts the items in between. For
                    // example, moving index 0 to 2 in [A, B, C] gives [B, C, A].
                    SamplerGroup group = this.items.remove(from);
                    this.items.add(to, group);
                    // The save task gets its own list, so later moves reorder items without
                    // reordering the list being written. The group objects themselves are shared.
                    ArrayList<SamplerGroup> sorted = new ArrayList<>(this.items);
                    // The first item gets the highest sort value
                    int sort = sorted.size();
                    // With 3 items the sort values become 3, 2 and 1 from top to bottom.
                    for (SamplerGroup samplerGroup : sorted) {
                        samplerGroup.setSort(sort);
                        sort--;
                    }
                    // Each move posts a SortSaveTask named "updateFavoriteSort" with a delay of
                    // 100. When it runs, the task hands the write to the thread pool.
                    TaskScheduler.postDelayed("updateFavoriteSort", new SortSaveTask(sorted), 100L);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(this.items);
        }
    }

    /**
     * Holds one row's views and its bound group. It also acts as the click, long-click, seek and
     * drag listener for that row. group and previewUrl are set in onBindViewHolder before any
     * refresh reads them.
     */
    public final class SamplerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, SeekBar.OnSeekBarChangeListener, DraggableHolder {
        public SamplerGroup group;
        public final ImageView image;
        public final ImageView deleteButton;
        public final ImageView favoriteButton;
        public final ImageView playPauseButton;
        public final SeekBar progressBar;
        public final TextView subtitle;
        public final TextView title;
        public final TextView duration;
        public String previewUrl;

        public SamplerViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.image);
            this.favoriteButton = (ImageView) view.findViewById(R.id.item_favorite);
            this.deleteButton = (ImageView) view.findViewById(R.id.delete);
            this.title = (TextView) view.findViewById(R.id.title);
            this.subtitle = (TextView) view.findViewById(R.id.subtitle);
            this.playPauseButton = (ImageView) view.findViewById(R.id.play_pause);
            SeekBar seekBar = (SeekBar) view.findViewById(R.id.progress);
            this.progressBar = seekBar;
            this.duration = (TextView) view.findViewById(R.id.duration);
            this.playPauseButton.setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            seekBar.setProgressDrawable(DrawableFactory.createProgressLayer(872415231, DownloadsFragment.this.activity.getResources().getColor(R.color.theme_color), DensityUtil.dpToPx(DownloadsFragment.this.activity, 8.0f)));
            this.favoriteButton.setOnClickListener(this);
            this.deleteButton.setOnClickListener(this);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);
            view.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(DownloadsFragment.this.activity, 10.0f), 268435455, 452984831));
        }

        @Override
        public final void onDragStart() {
            // While a row is dragged, asks the list and its parents not to intercept the touch
            // stream.
            DownloadsFragment.this.recyclerView.requestDisallowInterceptTouchEvent(true);
        }

        /**
         * For the row that is playing, matches the play button, seek bar and time text to the
         * player. Every other row is reset. group must already be bound, because both branches can
         * read getPreviewDuration.
         */
        public final void refreshPlayState() {
            String currentPath = DownloadsFragment.this.playController.currentPath;
            if (Utils.objectsEqual(this.previewUrl, currentPath == null ? "" : currentPath)) {
                this.playPauseButton.setSelected(DownloadsFragment.this.playController.player.state == 3);
                this.progressBar.setEnabled(true);
                // The seek bar's maximum is the player's duration, so progress, getPosition and
                // seekTo all use the same unit.
                this.progressBar.setMax(DownloadsFragment.this.playController.player.duration);
                int position = DownloadsFragment.this.playController.player.getPosition();
                this.progressBar.setProgress(position);
                if (DownloadsFragment.this.playController.player.state == 3 || DownloadsFragment.this.playController.player.state == 4) {
                    this.duration.setText(TimeUtils.formatDuration(position));
                    return;
                } else {
                    this.duration.setText(TimeUtils.formatDuration(this.group.getPreviewDuration()));
                    return;
                }
            }
            // Rows that are not playing get a disabled, empty seek bar and show the preview
            // length.
            this.playPauseButton.setSelected(false);
            this.progressBar.setEnabled(false);
            this.progressBar.setMax(0);
            this.progressBar.setProgress(0);
            this.duration.setText(TimeUtils.formatDuration(this.group.getPreviewDuration()));
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            DownloadsFragment.this.recyclerView.requestDisallowInterceptTouchEvent(false);
        }

        @Override
        public final void onItemSelected() {
            // Half alpha marks the row being dragged. onItemClear and each full bind set it back
            // to 1.0.
            this.itemView.setAlpha(0.5f);
        }

        @Override
        public final void onItemClear() {
            this.itemView.setAlpha(1.0f);
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only changes made by the user seek the player. The setProgress calls in the binds
            // report fromUser as false, so they do not feed back into playback.
            if (fromUser) {
                PlayerService playerService = DownloadsFragment.this.playController;
                playerService.player.seekTo(progress, false);
                playerService.timer.postPosition();
            }
        }

        @Override
        public final boolean onLongClick(View v) {
            RecyclerView.ItemAnimator itemAnimator = DownloadsFragment.this.recyclerView.getItemAnimator();
            // A drag starts only when no item animation is running and the favorites tab is shown.
            // If playback is in state 3, it is paused first. The long click is reported as handled
            // in every case.
            if ((itemAnimator == null || !itemAnimator.isRunning()) && DownloadsFragment.this.type == 2) {
                if (DownloadsFragment.this.playController.player.state == 3) {
                    DownloadsFragment.this.playController.player.pause();
                }
                // startDrag has to be called here because long-press dragging is turned off on the
                // DragCallback in onViewReady.
                DownloadsFragment.this.itemTouchHelper.startDrag(this);
                return true;
            }
            return true;
        }

        @Override
        public final void onClick(View v) {
            // The favorite toggle hands the group to a task on the thread pool and returns at
            // once, without changing the row itself.
            if (v.getId() == R.id.item_favorite) {
                SamplerManager samplerManager = SamplerManager.getInstance();
                SamplerGroup samplerGroup = this.group;
                samplerManager.getClass();
                ThreadPool.getExecutor().execute(new u0_2(samplerGroup, 8));
                return;
            }
            if (v.getId() != R.id.play_pause) {
                if (v.getId() == R.id.delete) {
                    // The dialog opens only when CommonUtils.isDebounceElapsed returns true. It
                    // receives the current tab type and the group as arguments.
                    if (CommonUtils.isDebounceElapsed()) {
                        int i = DownloadsFragment.this.type;
                        SamplerGroup samplerGroup2 = this.group;
                        SamplerDeleteDialog samplerDeleteDialog = new SamplerDeleteDialog();
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", i);
                        bundle.putParcelable("group", samplerGroup2);
                        samplerDeleteDialog.setArguments(bundle);
                        samplerDeleteDialog.show(DownloadsFragment.this.activity.getSupportFragmentManager(), null);
                        return;
                    }
                    return;
                }
                // A click on any other part of the row loads the group. When loading finishes, the
                // callback calls AndroidUtil.end on the activity.
                app.cynelix.model.SamplerManager.getInstance().loadGroup(DownloadsFragment.this.activity, this.group, new Runnable() {
                    @Override
                    public final void run() {
                        AndroidUtil.end(DownloadsFragment.this.activity);
                    }
                });
                return;
            }
            String currentPath = DownloadsFragment.this.playController.currentPath;
            // On the row already loaded, a tap pauses playback if the player is in state 3, and
            // otherwise plays, but only when audio focus is granted. On any other row, the tap
            // loads that preview.
            if (Utils.objectsEqual(this.previewUrl, currentPath == null ? "" : currentPath)) {
                if (DownloadsFragment.this.playController.player.state == 3) {
                    DownloadsFragment.this.playController.player.pause();
                    return;
                } else if (AudioFocusManager.getInstance().requestFocus()) {
                    DownloadsFragment.this.playController.player.play();
                    return;
                } else {
                    return;
                }
            }
            PlayerService playerService = DownloadsFragment.this.playController;
            String str = this.previewUrl;
            playerService.player.load(str, true);
            // currentPath is updated right after load, so each row's refreshPlayState now matches
            // against the new preview.
            playerService.currentPath = str;
            playerService.timer.postPosition();
        }
    }

    // Remembers the first visible item and its offset for the given tab
    public static void saveScrollPosition(RecyclerView recyclerView, int i) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                View childAt = layoutManager.getChildAt(0);
                if (childAt != null) {
                    int position = layoutManager.getPosition(childAt);
                    // The offset is the first child's top measured from the top padding. It is 0
                    // or negative when that child is partly scrolled off.
                    int offset = childAt.getTop() - recyclerView.getPaddingTop();
                    // Nothing is written when the list is at position 0 with offset 0. Entries
                    // stored earlier for this tab are left as they were.
                    if (offset != 0 || position != 0) {
                        String key = q_2.d(i, "DOWNLOAD_POSITION_");
                        Integer value = position;
                        HashMap values = TempStore.entries;
                        values.put(key, value);
                        values.put("DOWNLOAD_OFFSET_" + i, offset);
                    }
                }
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_downloads;
    }

    @Override
    public final Object doInBackground(Object obj) {
        SamplerManager samplerManager = SamplerManager.getInstance();
        int i = this.type;
        samplerManager.getClass();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = samplerManager.categories;
        if (arrayList2.isEmpty()) {
            if (i == 1) {
                SamplerGroup copy = NightGrooveGroup.nightGroove.copy();
                SamplerDaoBase samplerListDao = SamplerListDao.getInstance();
                long id = copy.getId();
                samplerListDao.getClass();
                boolean favorite;
                try {
                    // Favorites are the type 2 rows in sampler_list. A failed lookup counts as not
                    // favorite, and the database is closed either way.
                    favorite = SamplerListDao.exists(samplerListDao.getDatabase(), 2, id);
                } catch (Exception e) {
                    favorite = false;
                } finally {
                    samplerListDao.closeDatabase();
                }
                copy.setFavorite(favorite);
                arrayList.add(copy);
            }
        } else {
            // The favorites tab skips the lookup, because every row it lists is marked favorite
            // below. The empty set is never read for type 2.
            HashSet favoriteIds = i == 2 ? new HashSet() : SamplerManager.getFavoriteIds();
            ArrayList queryByType = SamplerListDao.getInstance().queryByType(i);
            if (!queryByType.isEmpty()) {
                // Maps group id to group across all categories. If two groups share an id, the
                // later one wins.
                HashMap hashMap = new HashMap();
                Iterator it = arrayList2.iterator();
                while (it.hasNext()) {
                    Iterator<SamplerGroup> it2 = ((SamplerCategory) it.next()).getGroups().iterator();
                    while (it2.hasNext()) {
                        SamplerGroup next = it2.next();
                        hashMap.put(next.getId(), next);
                    }
                }
                Iterator it3 = queryByType.iterator();
                while (it3.hasNext()) {
                    SamplerList samplerList = (SamplerList) it3.next();
                    SamplerGroup samplerGroup = (SamplerGroup) hashMap.get(samplerList.getSamplerId());
                    if (samplerGroup != null) {
                        // Sort, preview duration and favorite are set on the result of copy(), not
                        // on the groups held in categories.
                        SamplerGroup copy2 = samplerGroup.copy();
                        copy2.setSort(samplerList.getSort());
                        copy2.setPreviewDuration(Utils.getGroupDuration(copy2));
                        if (i == 2) {
                            copy2.setFavorite(true);
                        } else {
                            copy2.setFavorite(favoriteIds.contains(copy2.getId()));
                        }
                        arrayList.add(copy2);
                    }
                }
            }
            // The downloads tab always ends with the built-in NightGroove group, placed after any
            // stored rows.
            if (i == 1) {
                SamplerGroup copy3 = NightGrooveGroup.nightGroove.copy();
                copy3.setFavorite(favoriteIds.contains(copy3.getId()));
                arrayList.add(copy3);
            }
        }
        return arrayList;
    }

    public DownloadsFragment() {
        this.type = 1;
        // The fragment uses the shared PlayerService.INSTANCE for its whole lifetime.
        this.playController = PlayerService.INSTANCE;
    }

    @Override
    public final void onAsyncResult(Object obj, Object obj2) {
        // obj is the Boolean that updateTabs passed to runAsync, and obj2 is the list returned by
        // doInBackground.
        this.adapter.items = (List) obj2;
        this.adapter.notifyDataSetChanged();
        // An empty list shows the empty state. Otherwise ListOrLogTask is posted on the list, but
        // only if the empty view has been created.
        if (CollectionUtils.sizeOf(this.adapter.items) == 0) {
            this.emptyView.showEmpty();
        } else {
            EmptyStateView emptyStateView = this.emptyView;
            if (emptyStateView.emptyView != null) {
                emptyStateView.recyclerView.post(new ListOrLogTask(emptyStateView, 0));
            }
        }
        // Scroll is restored only for loads started with true, which are the first show and tab
        // switches. Reloads from onEvent pass false and keep the current scroll.
        if ((obj instanceof Boolean) && ((Boolean) obj).booleanValue()) {
            int i = this.type;
            RecyclerView recyclerView = this.recyclerView;
            if (recyclerView != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                Object take = TempStore.take("DOWNLOAD_POSITION_" + i, true);
                Object take2 = TempStore.take("DOWNLOAD_OFFSET_" + i, true);
                // Both saved values must be Integers, or the list goes to the top. For example,
                // position 12 with offset -40 brings item 12 back with its top 40 px above the
                // padding edge.
                if ((take instanceof Integer) && (take2 instanceof Integer) && (layoutManager instanceof LinearLayoutManager)) {
                    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(((Integer) take).intValue(), ((Integer) take2).intValue());
                } else {
                    recyclerView.scrollToPosition(0);
                }
            }
        }
    }

    /**
     * The empty-state text and image must be set before the reload, so an empty result shows the
     * right message. z is passed through to onAsyncResult.
     */
    public final void updateTabs(boolean z) {
        this.emptyView.emptyMessage = getString(this.type == 1 ? R.string.downloads_empty : R.string.favorites_empty);
        this.emptyView.emptyImageRes = this.type == 1 ? R.drawable.empty_list_downloads : R.drawable.empty_list_favorites;
        this.tabDownloads.setSelected(this.type == 1);
        this.tabFavorites.setSelected(this.type == 2);
        runAsync(Boolean.valueOf(z));
    }

    @Override
    public final void onEvent(Object obj) {
        // Any sampler list or sampler change reloads the current tab without moving the scroll.
        if ((obj instanceof SamplerListChangedEvent) || (obj instanceof SamplerChangedEvent)) {
            updateTabs(false);
        }
    }

    @Override
    public final void onViewReady(View rootView, LayoutInflater inflater, Bundle bundle) {
        StatusBarUtils.adjustViewHeightForStatusBar(rootView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.downloads);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                DownloadsFragment.this.goBack();
            }
        });
        this.tabDownloads = (TextView) rootView.findViewById(R.id.tab_downloads);
        this.tabFavorites = (TextView) rootView.findViewById(R.id.tab_favorites);
        this.tabDownloads.setOnClickListener(this);
        this.tabFavorites.setOnClickListener(this);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview);
        this.recyclerView = recyclerView;
        StorageUtil.setPadding(recyclerView, 16, 20, 16, 30);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity));
        this.recyclerView.addItemDecoration(new ListSpacingDecoration((int) this.activity.getResources().getDimension(R.dimen.download_list_item_spacing)));
        SamplerAdapter samplerAdapter = new SamplerAdapter();
        this.adapter = samplerAdapter;
        this.recyclerView.setAdapter(samplerAdapter);
        DragCallback dragCallback = new DragCallback();
        // Dragging starts only from onLongClick, which limits it to the favorites tab.
        dragCallback.longPressDragEnabled = false;
        this.itemTouchHelper = new ItemTouchHelper(dragCallback);
        this.itemTouchHelper.attachToRecyclerView(this.recyclerView);
        // updateTabs writes emptyMessage and emptyImageRes, so this view must exist before
        // updateTabs runs below.
        this.emptyView = new EmptyStateView(this.recyclerView, (ViewStub) rootView.findViewById(R.id.layout_list_empty));
        // Restores the tab from saved state and defaults to downloads.
        this.type = bundle != null ? bundle.getInt("mType", 1) : 1;
        updateTabs(true);
        // Registers for player callbacks, and onDestroyView removes the registration. Without the
        // removal, callbacks would notify the adapter of a view that no longer exists.
        this.playController.listeners.add(this);
    }

    @Override
    public final void onClick(View view) {
        // A switch stores the old tab's scroll under that tab's type, so each tab keeps its own
        // position. Tapping the tab that is already selected does nothing.
        if (view.getId() == R.id.tab_downloads) {
            if (this.type == 2) {
                this.type = 1;
                saveScrollPosition(this.recyclerView, 2);
                updateTabs(true);
                return;
            }
            return;
        }
        if (view.getId() == R.id.tab_favorites && this.type == 1) {
            this.type = 2;
            saveScrollPosition(this.recyclerView, 1);
            updateTabs(true);
        }
    }

    @Override
    public final void onDestroyView() {
        this.playController.listeners.items.remove(this);
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt("mType", this.type);
        // Also records the current tab's scroll. onAsyncResult reads it back after onViewReady
        // reloads with true.
        saveScrollPosition(this.recyclerView, this.type);
    }

    @Override
    public final void onStop() {
        // Preview playback pauses whenever the fragment stops.
        this.playController.player.pause();
        super.onStop();
    }

    @Override
    public final void onPlayError() {
        // Every player callback refreshes all rows with the "updatePlayState" payload, so only the
        // play controls rebind and the titles and images stay as they are.
        SamplerAdapter samplerAdapter = this.adapter;
        samplerAdapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(samplerAdapter.items), "updatePlayState");
    }

    @Override
    public final void onPlayPause() {
        SamplerAdapter samplerAdapter = this.adapter;
        samplerAdapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(samplerAdapter.items), "updatePlayState");
    }

    @Override
    public final void onPlayStart() {
        SamplerAdapter samplerAdapter = this.adapter;
        samplerAdapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(samplerAdapter.items), "updatePlayState");
    }

    // Writes the new favorite order to the sampler_list table
    public static final class SortSaveTask implements Runnable {
        public final ArrayList list;

        public SortSaveTask(ArrayList arrayList) {
            this.list = arrayList;
        }

        @Override
        public final void run() {
            // run is invoked through TaskScheduler, and the database writes themselves are moved
            // onto the thread pool.
            ThreadPool.getExecutor().execute(new Runnable() {
                @Override
                public final void run() {
                    DownloadsFragment.SortSaveTask sortSaveTask = DownloadsFragment.SortSaveTask.this;
                    SamplerDaoBase samplerListDao = SamplerListDao.getInstance();
                    ArrayList arrayList = sortSaveTask.list;
                    samplerListDao.getClass();
                    SQLiteDatabase sQLiteDatabase = null;
                    try {
                        try {
                            sQLiteDatabase = samplerListDao.getDatabase();
                            // All updates share one transaction. If any update throws,
                            // setTransactionSuccessful is skipped, and ending the transaction
                            // discards the whole batch.
                            sQLiteDatabase.beginTransaction();
                            ContentValues contentValues = new ContentValues();
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                SamplerGroup samplerGroup = (SamplerGroup) it.next();
                                // One ContentValues object is reused, and only sort changes per
                                // group. Rows are matched by type 2 and the group id.
                                contentValues.put("sort", Integer.valueOf(samplerGroup.getSort()));
                                sQLiteDatabase.update("sampler_list", contentValues, "type = ? and s_id = ?", new String[]{String.valueOf(2), String.valueOf(samplerGroup.getId())});
                            }
                            sQLiteDatabase.setTransactionSuccessful();
                        } catch (Exception e) {
                        }
                    } finally {
                        // The transaction is ended and the database closed whether or not the
                        // updates succeeded.
                        StorageUtil.endTransaction(sQLiteDatabase);
                        samplerListDao.closeDatabase();
                    }
                }
            });
        }
    }
}
