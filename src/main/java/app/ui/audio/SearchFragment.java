/*
 * Lets the user search the items of one audio set: items are loaded once in the background and
 * then filtered in memory as the query text changes. onViewReady takes the set, adds a SearchView
 * to the toolbar, builds the list and starts onRefresh. onAsyncResult stores the loaded items in
 * the adapter and re-applies the current query. Each text change after that calls filter on the
 * adapter and updates the empty or list view, with no reload. attachFabController links the FAB
 * and the selection panel, and it needs searchAdapter from onViewReady.
 */
package app.ui.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.SearchView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.List;

import app.adapter.AudioItemAdapter;
import app.adapter.SearchableAudioSetAdapter;
import app.consent.Utils;
import app.core.NativeAdManager;
import app.effect.ui.ReflectiveCall;
import app.events.PlayStateChangedEvent;
import app.events2.AudioPlaylistManager;
import app.events.QueueChangedEvent;
import app.media.AudioListHelper;
import app.media.RecyclerStateView;
import app.menu.AudioItemMenu;
import app.ui.base2.BaseDJFragment;
import app.ui.base2.MainFabController;
import app.util3.EditTextUtils;
import app.util3.KeyboardUtils;
import app.util3.StatusBarUtils;
import fastscroll.FastScrollStateListener;
import task.queue.TaskQueue;

public class SearchFragment extends BaseDJFragment implements SearchView.QueryListener, AudioItemAdapter.ItemClickListener, AudioSelectionPanel.SelectionCallback {
    public SearchableAudioSetAdapter searchAdapter;
    public MainFabController host;
    public SearchView searchView;
    public AudioItemSet audioSet;
    public RecyclerStateView stateView;
    public FastScrollRecyclerView recyclerView;

    /**
     * The text is stored under "KEY_SEARCH_TEXT". onViewReady reads arguments without a null
     * check, so instances need arguments, as this factory provides.
     */
    public static SearchFragment newInstance(String searchText) {
        SearchFragment fragment = new SearchFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_SEARCH_TEXT", searchText);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onRefresh() {
        stateView.setLoading(true);
        runAsync(null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_audio_search;
    }

    @Override
    public final Object doInBackground(Object arg) {
        // Loads every sorted item of audioSet, and filtering happens afterwards on the main
        // thread.
        return AudioPlaylistManager.getInstance().getSortedItems(audioSet, false);
    }

    @Override
    public final void goBack() {
        // The keyboard is hidden before navigating back.
        KeyboardUtils.hideKeyboard(searchView.getEditText(), activity);
        super.goBack();
    }

    @Override
    public final void onViewReady(View view, LayoutInflater layoutInflater, Bundle bundle) {
        // audioSet drives both the background load and the adapter, so it is taken before either
        // is set up.
        audioSet = com.bumptech.glide.manager.b_2.q();
        if (!activity.isFullScreen()) {
            StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        }
        String searchText = getArguments().getString("KEY_SEARCH_TEXT", null);

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new BackClickListener(this, 0));

        searchView = new SearchView(activity, null);
        searchView.setOnQueryTextListener(this);
        // Runs 100 ms later, by which time addView below has put the search view in the toolbar.
        // Given text is placed in the field. Without it, the field gets focus and the keyboard
        // opens.
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                EditText editText = searchView.getEditText();
                if (searchText != null) {
                    editText.setText(searchText);
                } else {
                    editText.requestFocus();
                    KeyboardUtils.showKeyboard(editText, activity);
                }
            }
        }, 100);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT);
        toolbar.addView(this.searchView, params);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        
        Utils.applyThemeToViewFromActivity(activity, recyclerView);
        recyclerView.setOnFastScrollStateChangeListener(new FastScrollStateListener() {
            @Override
            public void onFastScrollStateChanged(int i) {
                // Same FAB handling as the other lists, but there is no parent app bar to
                // collapse.
                switch (i) {
                    case 0:
                    case 1:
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

        searchAdapter = new SearchableAudioSetAdapter(activity, new NativeAdManager(activity), audioSet);
        searchAdapter.itemListener = this;
        recyclerView.setAdapter(searchAdapter);

        stateView = new RecyclerStateView(recyclerView, view.findViewById(R.id.layout_list_empty));
        onRefresh();
    }

    @Override
    public final void onAsyncResult(Object obj, Object result) {
        stateView.setLoading(false);
        List<AudioItem> items = (List) result;
        // Re-filtering with the adapter's stored query keeps text typed during loading applied to
        // the fresh data.
        searchAdapter.allItems = items;
        searchAdapter.filter(searchAdapter.query);
        if (searchAdapter != null) {
            if (searchAdapter.getItemCount() > 0) {
                stateView.showList();
            } else {
                stateView.showEmpty();
            }
        }
        onScrollIdle(false);
    }

    @Override
    public final void attachFabController(MainFabController viewModel) {
        this.host = viewModel;
        host.floatingButton.attachQueue(recyclerView);
        AudioSelectionPanel selectionPanel = host.audioSelectionView;
        selectionPanel.setCallback(this);
        // Makes the selection panel the adapter's selector, so selections made in search results
        // reach the shared panel.
        searchAdapter.selector = selectionPanel;
    }

    @Override
    public final ReflectiveCall getPanel() {
        // Captures the trimmed current query, or an empty string before the search view exists.
        String trimmedText = searchView == null ? "" : EditTextUtils.getTrimmedText(searchView.getEditText(), true);
        return new ReflectiveCall(this.getClass(), new Object[]{trimmedText});
    }

    @Override
    public final void onScrollIdle(boolean isDragging) {
        // Uses one fixed key, so all queries share a single saved position.
        AudioListHelper.saveOrRestoreScroll(recyclerView, "FragmentAudioSearch", isDragging);
    }

    @Override
    public final void onItemChanged(Object event) {
        if (event instanceof PlayStateChangedEvent || event instanceof QueueChangedEvent) {
            // Deferred until resumed, then every visible result is rebound with the "updateState"
            // payload.
            runWhenResumed(new TaskQueue.NamedTask("updateSearchSelected") {
                @Override
                public void run() {
                    searchAdapter.notifyItemRangeChanged(0, searchAdapter.getItemCount(), "updateState");
                }
            });
        }
    }

    @Override
    public final boolean onItemTouch(RecyclerView.ViewHolder viewHolder, MotionEvent motionEvent) {
        // Returning false leaves touch handling to the list.
        return false;
    }

    @Override
    public final void onItemClick(AudioItem item, View view) {
        if (activity.isSpecialMode()) {
            ((ActivityAudioLibrary) activity).finishWithAudioItem(item);
        } else {
            // Passes searchAdapter.items, the filtered results, rather than the full loaded list.
            new AudioItemMenu(activity, audioSet, searchAdapter.items, item, true).show2(view);
        }
    }

    @Override
    public final void onQuerySubmitted() {
        KeyboardUtils.hideKeyboard(searchView.getEditText(), activity);
    }

    @Override
    public final void onQueryTextChanged(String str) {
        // Query text is trimmed and lowercased before filtering, e.g. "  Beat " becomes "beat".
        // The empty or list view then follows the filtered count.
        searchAdapter.filter(str.trim().toLowerCase());
        if (searchAdapter != null) {
            if (searchAdapter.getItemCount() > 0) {
                stateView.showList();
            } else {
                stateView.showEmpty();
            }
        }
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Only the FAB is toggled here, with no pager or tab locking.
        searchAdapter.notifyItemRangeChanged(0, searchAdapter.getItemCount(), "updateState");
        if (host != null) {
            host.floatingButton.setAllowShown(!visible);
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
