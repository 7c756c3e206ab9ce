/*
 * Shows a searchable list of type-0 audio items from AudioRepository, with a SearchView placed in
 * the toolbar. onViewReady builds the views and calls onRefresh, which shows loading and runs
 * doInBackground through runAsync. onAsyncResult then stores the list and reapplies the current
 * keyword filter. Each query change filters the adapter again and switches between the list and
 * the empty view. A FAB controller attached later drives the floating button and the selection
 * panel, and play or queue events redraw the rows with an "updateState" payload.
 */
package app.ui.audio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.SearchView;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.List;

import app.ui.base2.BaseDJFragment;
import app.ui.base2.MainFabController;
import app.adapter.SearchableAudioAdapter;
import app.adapter.OnlineAudioAdapter;
import app.media.RecyclerStateView;
import app.media.AudioListHelper;
import audio.Genre;
import audio.AudioRepository;
import app.util3.KeyboardUtils;
import app.util3.StatusBarUtils;
import app.util3.CollectionUtils;
import app.util3.EditTextUtils;
import app.consent.Utils;
import task.queue.TaskQueue;
import app.effect.ui.ReflectiveCall;
import app.settings2.OnClickDispatcher;
import app.menu.AudioItemMenu2;
import app.events.PlayStateChangedEvent;
import app.events.QueueChangedEvent;
import fastscroll.FastScrollStateListener;

public class OnlineAudioSearchFragment extends BaseDJFragment
        implements SearchView.QueryListener,
        OnlineAudioAdapter.OnItemClickListener,
        AudioSelectionPanel.SelectionCallback {
    public FastScrollRecyclerView recyclerView;
    public RecyclerStateView emptyStateHelper;
    public SearchableAudioAdapter listAdapter;
    public MainFabController host;
    public SearchView searchView;

    public OnlineAudioSearchFragment() {
        Genre genre = Genre.DOWNLOAD;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_audio_search;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        if (!activity.isFullScreen())
            StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        // getArguments() must be non-null here; the starting text is null when none was passed.
        String initialText = getArguments().getString("KEY_SEARCH_TEXT", null);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new OnClickDispatcher(this, 4));

        searchView = new SearchView(activity, null);
        searchView.setOnQueryTextListener(this);
        // Deferred by 100 ms, after the SearchView has been added to the toolbar below. With a
        // starting text, the field is filled and the keyboard stays hidden; without one, the field
        // takes focus and the keyboard is shown.
        searchView.postDelayed(() -> {
            EditText searchEditText = searchView.getEditText();
            if (initialText != null) {
                searchEditText.setText(initialText);
                return;
            }
            searchEditText.requestFocus();
            KeyboardUtils.showKeyboard(searchEditText, activity);
        }, 100);
        toolbar.addView(searchView, new Toolbar.LayoutParams(-1));

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        Utils.applyThemeToViewFromActivity(activity, recyclerView);
        recyclerView.setOnFastScrollStateChangeListener(new FastScrollStateListener() {
            @Override
            public void onFastScrollStateChanged(int newState) {
                // Fast-scroll states 0 and 1 hide the floating button with an animation, and state
                // 2 shows it again and reports the list as idle. host stays null until
                // attachFabController runs, so every use of it is guarded.
                if (newState == 0 || newState == 1) {
                    if (host != null) {
                        host.floatingButton.setShownAnimated(false);
                    }
                } else if (newState == 2) {
                    if (host != null) {
                        host.floatingButton.show();
                    }
                    onScrollIdle(true);
                }
            }
        });
        // scrollListener is removed again in onDestroyView.
        recyclerView.addOnScrollListener(scrollListener);

        listAdapter = new SearchableAudioAdapter(activity);
        // Item clicks come back to onItemClick.
        listAdapter.itemListener = this;
        recyclerView.setAdapter(listAdapter);

        // emptyStateHelper must exist before onRefresh, because onRefresh first sets it to
        // loading.
        emptyStateHelper = new RecyclerStateView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        onRefresh();
    }

    @Override
    public final Object doInBackground(Object argument) {
        // The argument is ignored; only items of type 0 are fetched.
        return AudioRepository.getInstance().getAudiosByType(0);
    }

    @Override
    public final void onAsyncResult(Object argument, Object result) {
        emptyStateHelper.setLoading(false);
        // noinspection unchecked
        List<AudioItem> listData = (List<AudioItem>) result;
        // The full list is stored first and then filtered by the adapter's current keyword, so
        // text typed while loading still applies.
        listAdapter.items = listData;
        listAdapter.filter(listAdapter.keyword);
        // The count comes from the filtered audioItems, so a load that returns items but no
        // matches shows the empty view.
        if (CollectionUtils.sizeOf(listAdapter.audioItems) > 0)
            emptyStateHelper.showList();
        else
            emptyStateHelper.showEmpty();
        onScrollIdle(false);
    }

    @Override
    public final void attachFabController(MainFabController fabController) {
        // Must run after onViewReady, since it hands recyclerView to the floating button and the
        // selection panel to listAdapter, both created there. Setting host also turns on the
        // fast-scroll button handling.
        host = fabController;
        host.floatingButton.setRecyclerView(recyclerView);
        AudioSelectionPanel selectionView = host.audioSelectionView;
        selectionView.setCallback(this);
        listAdapter.selectionManager = selectionView;
    }

    @Override
    public final void onRefresh() {
        // Loading stays shown until onAsyncResult turns it off.
        emptyStateHelper.setLoading(true);
        runAsync(null);
    }

    @Override
    public final ReflectiveCall getPanel() {
        // The trimmed query becomes the panel's only argument; an empty string is used when the
        // search view was never created.
        String trimText = searchView == null ? "" : EditTextUtils.getTrimmedText(searchView.getEditText(), true);
        return new ReflectiveCall(getClass(), new Object[]{trimText});
    }

    @Override
    public final void onQueryTextChanged(String keywords) {
        // Keywords are trimmed and lower-cased before filtering; for example, "  House " filters
        // by "house".
        listAdapter.filter(keywords.trim().toLowerCase());
        if (CollectionUtils.sizeOf(listAdapter.audioItems) > 0)
            emptyStateHelper.showList();
        else
            emptyStateHelper.showEmpty();
    }

    @Override
    public final void goBack() {
        // The keyboard is hidden before the fragment goes back.
        KeyboardUtils.hideKeyboard(searchView.getEditText(), activity);
        super.goBack();
    }

    @Override
    public final void onQuerySubmitted() {
        KeyboardUtils.hideKeyboard(searchView.getEditText(), activity);
    }

    @Override
    public final void onDestroyView() {
        // recyclerView is null if onViewReady never ran.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroyView();
    }

    @Override
    public final void onItemChanged(Object event) {
        if (event instanceof PlayStateChangedEvent || event instanceof QueueChangedEvent) {
            // The redraw waits until the fragment is resumed, then passes "updateState" to the
            // adapter as a payload for every filtered row.
            runWhenResumed(new TaskQueue.NamedTask("updateSearchSelected") {
                @Override
                public void run() {
                    listAdapter.notifyItemRangeChanged(0,
                            CollectionUtils.sizeOf(listAdapter.audioItems),
                            "updateState");
                }
            });
        }
    }

    @Override
    public final void onItemClick(AudioItem audio, View view) {
        // In the activity's special mode, a tap hands the item to
        // ActivityAudioLibrary.finishWithAudioItem. Otherwise a menu opens for the item, built
        // with the currently filtered list.
        if (activity.isSpecialMode()) {
            ((ActivityAudioLibrary) activity).finishWithAudioItem(audio);
        } else {
            new AudioItemMenu2(activity, 0,
                    listAdapter.audioItems, audio)
                    .show2(view);
        }
    }

    @Override
    public final void onScrollIdle(boolean stateIdle) {
        // The key is fixed, so every instance of this screen shares one saved scroll entry.
        AudioListHelper.saveOrRestoreScroll(recyclerView, "FragmentOnlineAudioSearch", stateIdle);
    }

    @Override
    public final void onVisibilityChanged(boolean visibility) {
        // Every visibility change redraws all filtered rows; the floating button is allowed only
        // while the flag is false.
        listAdapter.notifyItemRangeChanged(
                0,
                CollectionUtils.sizeOf(listAdapter.audioItems),
                "updateState"
        );
        if (host != null) {
            host.floatingButton.setAllowShown(!visibility);
        }
    }
}
