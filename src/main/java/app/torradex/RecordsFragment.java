/*
 * Lists recorded audio items with search, sort and inline playback. onRefresh shows progress and
 * starts a background load. doInBackground queries the items of an item set, narrows them with a
 * folder filter chosen by the set's type and sorts them by preference; onAsyncResult passes them
 * to RecordAdapter, which keeps the full list and a filtered copy. Every row plays through the
 * shared PlaybackStateManager, and its currentTitle path decides which row shows live state.
 * Playback callbacks refresh rows with payloads rather than full rebinds. Both listeners added in
 * onViewReady are removed in onDestroyView, and the player is paused in onPause.
 */
package app.torradex;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.ZenmeViaEngine;
import app.audio.filter.ExcludeFolderFilter;
import app.audio.filter.IncludeFolderFilter;
import app.audio.filter.PassThroughFilter;
import app.audiofocus.AudioFocusManager;
import app.beat.BeatPreference;
import app.zenmevia.ui.BeatFragment;
import app.zenmevia.ui2.ListStatusView;
import app.db3.AudioDao;
import app.events2.AudioPlaylistManager;
import app.events2.PlaylistObserver;
import app.player.PlaybackStateManager;
import app.singleton.SingletonHolder;
import app.sorting.DateSortComparator;
import app.sorting.NameSortComparator;
import app.sorting.SizeSortComparator;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.KeyboardUtils;
import app.util3.TimeUtils;
import app.util3.ViewUtils;

import audio.player.AudioPlayer;

import zenmevia.ui.AudioItemMenu;
import zenmevia.ui.RecordSortMenu;

import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.music.view.SeekBar;
import com.lb.library.AndroidUtil;

import decoration.ListEdgeDecoration;

import dj.music.mix.audio.effect.mixer.R;

import app.media.AudioListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.score.StorageUtil;

public class RecordsFragment extends BeatFragment implements View.OnClickListener, TextWatcher, PlaylistObserver, PlaybackStateManager.PlaybackListener {
    public View searchLayout;
    public EditText searchEdit;
    public View menuSearch;
    public View menuSort;

    public RecyclerView recyclerView;
    public RecordAdapter adapter;

    public ListStatusView emptyView;
    /**
     * emptyView reacts to clicks, and emptyView2 carries the records_empty text; updateEmptyState
     * calls showEmpty on at most one of them at a time.
     */
    public ListStatusView emptyView2;

    /**
     * The shared playback state: its player plays audio for every row, and its currentTitle holds
     * the path of the item last loaded from a row.
     */
    public final PlaybackStateManager player = PlaybackStateManager.INSTANCE;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_beat_records;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View titleLayout = view.findViewById(R.id.title_layout);
        ((TextView) titleLayout.findViewById(R.id.title)).setText(R.string.records);

        searchLayout = titleLayout.findViewById(R.id.search_layout);
        searchEdit = searchLayout.findViewById(R.id.edittext);
        searchEdit.addTextChangedListener(RecordsFragment.this);
        searchLayout.findViewById(R.id.clear).setOnClickListener(this);
        menuSearch = titleLayout.findViewById(R.id.menu_search);
        menuSearch.setVisibility(View.VISIBLE);
        menuSearch.setOnClickListener(this);
        menuSort = titleLayout.findViewById(R.id.menu_sort);
        menuSort.setVisibility(View.VISIBLE);
        menuSort.setOnClickListener(this);
        menuSearch.setEnabled(Boolean.FALSE);
        menuSort.setEnabled(Boolean.FALSE);
        titleLayout.findViewById(R.id.menu_close).setOnClickListener(v -> goBack());

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListEdgeDecoration(DensityUtil.dpToPx(activity, 8.0F), DensityUtil.dpToPx(activity, 8.0F),
                DensityUtil.dpToPx(activity, 8.0F)));
        adapter = new RecordAdapter();
        recyclerView.setAdapter(adapter);

        emptyView = new ListStatusView(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.emptyClickListener = v -> AndroidUtil.end(activity);

        emptyView2 = new ListStatusView(recyclerView, view.findViewById(R.id.layout_list_empty_2));
        emptyView2.emptyText = getString(R.string.records_empty);

        // The first load starts before the playlist and playback listeners are registered;
        // onDestroyView removes both listeners again.
        onRefresh();
        AudioPlaylistManager.getInstance().audioListeners.add(this);
        player.listeners.add(this);
    }

    @Override
    public final Object doInBackground(Object input) {
        // Creates the shared SingletonHolder on first use, checking again under the class lock
        // before it constructs one.
        if (SingletonHolder.instance == null) {
            synchronized (SingletonHolder.class) {
                if (SingletonHolder.instance == null) {
                    SingletonHolder.instance = new SingletonHolder();
                }
            }
        }
        AudioItemSet childSet = com.bumptech.glide.manager.b_2.p("ZenmeVia");
        AudioDao instance = AudioDao.getInstance();
        ArrayList<AudioItem> audioItems = instance.queryItems(childSet);
        // A set type of -7 keeps items through IncludeFolderFilter, -1 applies
        // ExcludeFolderFilter, and any other type passes every item through unchanged.
        int type = childSet.type;
        List<AudioItem> items = (type == -7 ? new IncludeFolderFilter(childSet)
                : (type == -1 ? new ExcludeFolderFilter(childSet) : PassThroughFilter.INSTANCE)).filter(audioItems);
        if (!items.isEmpty()) {
            // record_sort picks the comparator: 1 (the default) means date, 3 means size, and any
            // other value means name, so a stored 2 sorts by name. record_sort_desc defaults to
            // true.
            int sort = BeatPreference.getInstance().getInt("record_sort", 1);
            boolean desc = BeatPreference.getInstance().getBoolean("record_sort_desc", true);
            Collections.sort(items, (sort == 1 ? new DateSortComparator(desc) :
                    (sort == 3 ? new SizeSortComparator(desc) : new NameSortComparator(desc))));
        }
        return items;
    }

    @Override
    public final void onAsyncResult(Object input, Object result) {
        emptyView.showProgress(false);
        RecordAdapter recordAdapter = adapter;
        recordAdapter.items = (List<AudioItem>) result;
        // Reapplies the current filter so an open search survives a reload. A null filter before
        // the first search shows every item.
        recordAdapter.applyFilter(recordAdapter.filter);
        updateEmptyState();
    }

    public final void updateEmptyState() {
        if (CollectionUtils.sizeOf(adapter.filtered) > 0) {
            emptyView.showList();
            emptyView2.showList();
            menuSearch.setEnabled(Boolean.TRUE);
            menuSort.setEnabled(Boolean.TRUE);
        } else {
            // an empty search result and an empty folder show different hints
            if (ViewUtils.isVisible(searchLayout)) {
                emptyView.showList();
                emptyView2.showEmpty();
            } else {
                emptyView.showEmpty();
                emptyView2.showList();
            }
            // Search and sort are disabled whenever no row is visible, including after a search
            // that matches nothing.
            menuSearch.setEnabled(Boolean.FALSE);
            menuSort.setEnabled(Boolean.FALSE);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clear) {
            // The bar is hidden before the text is cleared. The afterTextChanged fired by setText
            // then finds it gone, so updateEmptyState picks emptyView rather than emptyView2.
            searchLayout.setVisibility(View.GONE);
            menuSearch.setVisibility(View.VISIBLE);
            searchEdit.setText("");
            KeyboardUtils.hideKeyboard(searchEdit, activity);
        } else if (id == R.id.menu_search) {
            searchLayout.setVisibility(View.VISIBLE);
            menuSearch.setVisibility(View.GONE);
            // The keyboard request waits 100 ms after the search layout becomes visible.
            searchEdit.postDelayed(() -> KeyboardUtils.showKeyboard(searchEdit, activity), 100);
        } else if (id == R.id.menu_sort) {
            RecordSortMenu menu = new RecordSortMenu((BaseBeatActivity) activity, false);
            // The menu's content is inflated before it is shown, anchored to the sort button.
            menu.inflateContent();
            menu.show2(view);
        }
    }

    @Override
    public final void onRefresh() {
        // Shared by the first load and later refresh callbacks, so the progress indicator shows on
        // every reload.
        emptyView.showProgress(true);
        runAsync(null);
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A null editable counts as an empty query, and surrounding spaces are trimmed.
        String filter = (s != null) ? s.toString().trim() : "";
        adapter.applyFilter(filter);
        updateEmptyState();
    }

    @Override
    public final void onDestroyView() {
        // Unregisters both listeners added in onViewReady before the parent tears the view down.
        player.listeners.items.remove(this);
        AudioPlaylistManager.getInstance().audioListeners.remove(this);
        super.onDestroyView();
    }

    @Override
    public final void onPause() {
        // Pauses the shared player whenever the fragment pauses, before the parent handles the
        // pause.
        player.player.pause();
        super.onPause();
    }

    @Override
    public final void onItemChanged(Object item) {
    }

    @Override
    public final void onPrepared() {
        // Sends the play state payload to every row in the filtered range. Each row runs
        // updateState, and only the row whose path matches currentTitle shows live state.
        adapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(adapter.filtered), "updatePlayState");
    }

    @Override
    public final void onPaused() {
        adapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(adapter.filtered), "updatePlayState");
    }

    @Override
    public final void onResumed() {
        // Sends only a progress payload, which updates the seek bar and time label of the matching
        // row.
        adapter.notifyItemRangeChanged(0, CollectionUtils.sizeOf(adapter.filtered), "updatePlayProgress");
    }

    /**
     * Holds the loaded items and a filtered copy that drives the row count and binding.
     * applyFilter must run after items changes for the rows to update.
     */
    public final class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {

        public final LayoutInflater inflater;
        public List<AudioItem> items;
        public ArrayList filtered;
        public String filter;
        public final int selectedColor;

        public RecordAdapter() {
            inflater = activity.getLayoutInflater();
            selectedColor = activity.getColor(R.color.beat_btn_select_color);
        }

        @NonNull
        @Override
        public final RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecordViewHolder(inflater.inflate(R.layout.fragment_beat_record_item, parent, Boolean.FALSE));
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(filtered);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            AudioItem item = (AudioItem) filtered.get(position);
            holder.item = item;
            // Highlights the parts of the title that match the current filter in selectedColor.
            holder.title.setText(AudioListHelper.highlightMatches(adapter.selectedColor, item.title, filter));
            holder.date.setText(TimeUtils.formatDate(item.date, null));
            // A full bind also sets the play button, seek bar and time label through updateState.
            holder.updateState();
        }

        // payload updates refresh only the play state or progress instead of a full rebind
        @Override
        public final void onBindViewHolder(RecordViewHolder holder, int position, List<Object> payloads) {
            // A full rebind arrives with an empty payload list. Since neither key is present,
            // super.onBindViewHolder forwards it to the two-argument bind.
            boolean updated = false;
            if (payloads.contains("updatePlayState")) {
                updated = true;
                holder.updateState();
            }
            if (payloads.contains("updatePlayProgress")) {
                updated = true;
                String path = holder.item.path;
                PlaybackStateManager manager = player;
                String currentPath = manager.currentTitle;
                // A null currentTitle is compared as an empty string, so no row matches until some
                // path has been loaded.
                if (StorageUtil.isEqual(path, currentPath == null ? "" : currentPath)) {
                    AudioPlayer mediaPlayer = manager.player;
                    int position2 = mediaPlayer.getPosition();
                    holder.progressBar.setProgress(position2);
                    // In states 3 and 4 the label shows the current position; in any other state
                    // it shows the item's full duration.
                    boolean isPlaying = (mediaPlayer.state == 3) || (mediaPlayer.state == 4);
                    holder.duration.setText(isPlaying ? TimeUtils.formatDuration(position2) : TimeUtils.formatDuration(holder.item.duration));
                }
            }
            if (!updated) {
                super.onBindViewHolder(holder, position, payloads);
            }
        }

        /**
         * Matches the title against the query as a substring, ignoring case; items with a null
         * title are skipped. A null or empty query keeps every item, and null items leave filtered
         * empty. Each call builds a new list and refreshes the whole adapter.
         */
        public final void applyFilter(String query) {
            filter = query;
            filtered = new ArrayList();
            if (items != null) {
                if (!TextUtils.isEmpty(filter)) {
                    String lowerCase = filter.toLowerCase();
                    for (AudioItem item : items) {
                        if (item.title != null && item.title.toLowerCase().contains(lowerCase)) {
                            filtered.add(item);
                        }
                    }
                } else {
                    filtered.addAll(items);
                }
            }
            notifyDataSetChanged();
        }
    }

    public final class RecordViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            SeekBar.OnSeekBarChangeListener {

        public final ImageView playButton;
        public final SeekBar progressBar;
        public final TextView title;
        public final TextView duration;
        public final TextView date;
        public final ImageView menuMore;
        /**
         * Set on every bind and read by updateState, the payload bind and the click handlers.
         */
        public AudioItem item;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            playButton = itemView.findViewById(R.id.play_pause);
            progressBar = itemView.findViewById(R.id.progress);
            title = itemView.findViewById(R.id.title);
            duration = itemView.findViewById(R.id.duration);
            date = itemView.findViewById(R.id.date);
            menuMore = itemView.findViewById(R.id.menu_more);

            // The seek bar's progress layer uses selectedColor at a height of 10 dp.
            progressBar.setProgressDrawable(DrawableFactory.createProgressLayer(0x33FFFFFF, adapter.selectedColor, DensityUtil.dpToPx(activity, 10.0F)));
            progressBar.setOnSeekBarChangeListener(this);
            playButton.setOnClickListener(this);
            menuMore.setOnClickListener(this);
        }

        /**
         * Only the row whose item path equals the player's currentTitle shows live state. Its
         * button is selected in state 3, and its seek bar is enabled with the player's duration as
         * max and the current position as progress. Every other row gets a disabled, empty bar and
         * shows its item's own duration.
         */
        public final void updateState() {
            String currentPath = player.currentTitle;
            boolean available = StorageUtil.isEqual(item.path, currentPath == null ? "" : currentPath);
            if (available) {
                PlaybackStateManager manager = player;
                playButton.setSelected(manager.player.state == 3);
                progressBar.setEnabled(true);
                progressBar.setMax(manager.player.duration);
                int position = manager.player.getPosition();
                progressBar.setProgress(position);
                boolean isPlaying = (manager.player.state == 3) || (manager.player.state == 4);
                duration.setText(isPlaying ? TimeUtils.formatDuration(position) : TimeUtils.formatDuration(item.duration));
            } else {
                playButton.setSelected(false);
                progressBar.setEnabled(false);
                progressBar.setMax(0);
                progressBar.setProgress(0);
                duration.setText(TimeUtils.formatDuration(item.duration));
            }
        }

        @Override
        public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the player. The setProgress calls from updateState and the
            // progress payload report fromUser false, so they never feed back into seekTo.
            if (fromUser) {
                PlaybackStateManager manager = player;
                manager.player.seekTo(progress, Boolean.FALSE);
                // Posts the new position through the controller after each user seek.
                manager.controller.postPosition();
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekBar) {
            recyclerView.requestDisallowInterceptTouchEvent(Boolean.FALSE);
        }

        @Override
        public final void onStopTrackingTouch() {
            recyclerView.requestDisallowInterceptTouchEvent(Boolean.TRUE);
        }

        @Override
        public final void onClick(View v) {
            if (v == menuMore) {
                new AudioItemMenu(activity, item).show2(v);
            } else if (v == playButton) {
                // The engine is stopped and released before any record playback starts or resumes.
                ZenmeViaEngine.getInstance().stopAndRelease();
                String currentPath = player.currentTitle;
                // Tapping the current row toggles it: state 3 pauses, and any other state plays
                // only if audio focus is granted, so a refused request does nothing.
                if (StorageUtil.isEqual(item.path, currentPath == null ? "" : currentPath)) {
                    AudioPlayer audioPlayer = player.player;
                    if (audioPlayer.state == 3) {
                        audioPlayer.pause();
                    } else {
                        if (AudioFocusManager.getInstance().requestFocus()) {
                            player.player.play();
                        }
                    }
                } else {
                    String path = item.path;
                    // A different item is loaded with its path stored as currentTitle. From then
                    // on updateState and the progress payload treat this row as the current one.
                    player.player.load(path, true);
                    player.currentTitle = path;
                    player.controller.postPosition();
                }
            }
        }
    }
}
