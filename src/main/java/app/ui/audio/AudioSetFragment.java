/*
 * Loads one kind of audio grouping (albums, artists, folders or playlists, chosen by a set type),
 * sorts it and shows it in a fast-scroll list. onViewReady reads the type, builds the list,
 * adapter and state view, then calls onRefresh. onRefresh shows loading and starts runAsync.
 * doInBackground queries the database off the main thread, and onAsyncResult hands the list to the
 * adapter and switches between the empty and list views. Events in onItemChanged either reload
 * everything or patch the playlist list in place, and the scroll position is saved and restored
 * per set type.
 */
package app.ui.audio;

import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.prisario.mix.data.AudioItemSet;
import com.prisario.mix.view.CustomFloatingActionButton;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.adapter.AudioSetAdapter;
import app.audio.sort.AudioSetComparator;
import app.consent.Utils;
import app.db3.PlaylistFolderDao;
import app.effect.ui.ReflectiveCall;
import app.events.AudioItemHolder;
import app.events.AudioItemSetHolder;
import app.events.PlaylistChangedEvent;
import app.events.Span;
import app.events2.AudioPlaylistManager;
import app.media.AudioListHelper;
import app.media.RecyclerStateView;
import app.score.StorageUtil;
import app.ui.actions.ActionClickListener;
import app.ui.base2.BaseDJFragment;
import app.ui.base2.MainFabController;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.LogUtils;
import decoration.ListEdgeDecoration;
import fastscroll.FastScrollStateListener;

public class AudioSetFragment extends BaseDJFragment {
    public AudioSetAdapter adapter;
    public int audioSetType;
    public MainFabController host;
    public RecyclerStateView stateView;
    public FastScrollRecyclerView recyclerView;

    /**
     * Stores the set type under "AudioSetType"; onViewReady reads it back and falls back to -2
     * when it is absent.
     */
    public static AudioSetFragment newInstance(int audioSetType) {
        AudioSetFragment fragment = new AudioSetFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("AudioSetType", audioSetType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onRefresh() {
        // The loading state is set before the async work starts, and onAsyncResult clears it.
        stateView.setLoading(true);
        runAsync(null);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_audio_set;
    }

    @Override
    public final Object doInBackground(Object arg) {
        AudioPlaylistManager manager = AudioPlaylistManager.getInstance();
        int type = this.audioSetType;
        PlaylistFolderDao dao = PlaylistFolderDao.getInstance();
        Cursor cursor = null;
        ArrayList<AudioItemSet> list;
        // Each branch fills a fresh list. A type with no branch yields an empty list, which skips
        // sorting and leads to the empty view.
        if (type == -2) {
            // albums
            list = new ArrayList<>();
            try {
                // Groups audio rows with _id > 0 by album, so three rows whose album is "X" become
                // one set with count 3. count(album) counts only non-null album values.
                cursor = dao.getDatabase()
                        .rawQuery("select album, artist, album_id, count(album) audioCount from audio where _id > 0 group by album",
                        null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        AudioItemSet set = new AudioItemSet();
                        set.type = -2;
                        set.title = cursor.getString(0);
                        set.artist = cursor.getString(1);
                        // The album_id column is stored in createdTime.
                        set.createdTime = cursor.getLong(2);
                        set.count = cursor.getInt(3);
                        list.add(set);
                    }
                }
            } catch (Exception e) {
                boolean debug = LogUtils.DEBUG;
            } finally {
                // Runs on success and on failure, so the cursor is closed and the helper released
                // either way. A failed query leaves list holding whatever rows were read before
                // the error.
                StorageUtil.closeQuietly(cursor);
                dao.releaseHelper();
            }
        } else if (type == -3) {
            // artists
            list = new ArrayList<>();
            try {
                // Same grouping as the album branch, but keyed by artist and without a separate
                // artist column.
                cursor = dao.getDatabase()
                        .rawQuery("select artist, album_id, count(artist) audioCount from audio where _id > 0 group by artist",
                        null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        AudioItemSet set = new AudioItemSet();
                        set.type = -3;
                        set.title = cursor.getString(0);
                        set.createdTime = cursor.getLong(1);
                        set.count = cursor.getInt(2);
                        list.add(set);
                    }
                }
            } catch (Exception e) {
                boolean debug = LogUtils.DEBUG;
            } finally {
                StorageUtil.closeQuietly(cursor);
                dao.releaseHelper();
            }
        } else if (type == -4) {
            // Folder sets come ready-made from the DAO, with no cursor to manage here.
            list = dao.queryFolders();
        } else if (type == -6) {
            // playlists with the number of distinct tracks in each
            list = new ArrayList<>();
            try {
                // The inner select groups playlist_map by (p_id, a_id), so a track added twice to
                // one playlist counts once. The left join keeps playlists that have no entries,
                // with a null musicCount. Rows come oldest setup_time first.
                cursor = dao.getDatabase()
                        .rawQuery("select playlist.*, music.musicCount from playlist left join (select p_id, count(p_id) musicCount from (select p_id, a_id from playlist_map group by p_id, a_id) group by p_id) as music on playlist._id = music.p_id order by setup_time asc",
                        null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        AudioItemSet set = new AudioItemSet();
                        set.type = -6;
                        // The playlist _id is stored in modifiedTime. Columns are looked up by
                        // name because playlist.* gives no fixed positions.
                        set.modifiedTime = cursor.getLong(cursor.getColumnIndex("_id"));
                        set.title = cursor.getString(cursor.getColumnIndex("name"));
                        set.path = cursor.getString(cursor.getColumnIndex("album_path"));
                        set.count = cursor.getInt(cursor.getColumnIndex("musicCount"));
                        list.add(set);
                    }
                }
            } catch (Exception e) {
                boolean debug = LogUtils.DEBUG;
            } finally {
                StorageUtil.closeQuietly(cursor);
                dao.releaseHelper();
            }
        } else {
            list = new ArrayList<>();
        }
        // Only non-empty lists are sorted, using the comparator the playlist manager keeps for
        // this set type. The extra call runs only when that comparator's sort type is 0.
        if (!list.isEmpty()) {
            AudioSetComparator comparator = manager.getSortMode(type);
            Collections.sort(list, comparator);
            if (comparator.getSortType() == 0) {
                com.bumptech.glide.manager.b_2.l(list);
            }
        }
        return list;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater layoutInflater, Bundle bundle) {
        BaseBundle arguments = this.getArguments();
        // Without arguments, or without the key, the fragment behaves as type -2.
        audioSetType = arguments != null ? arguments.getInt("AudioSetType", -2) : -2;

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        // Only the playlist type gets the 72 dp ListEdgeDecoration.
        if (audioSetType == -6) {
            recyclerView.addItemDecoration(new ListEdgeDecoration(0, 0, DensityUtil.dpToPx(activity, 72.0F)));
        }
        Utils.applyThemeToViewFromActivity(activity, recyclerView);
        recyclerView.setOnFastScrollStateChangeListener(new FastScrollStateListener() {
            @Override
            public void onFastScrollStateChanged(int i) {
                // States 0 and 1 hide the FAB, and only state 0 also collapses the parent
                // AudioLibraryFragment's app bar. State 2 shows the FAB again and passes true to
                // onScrollIdle. host stays null until attachFabController runs, hence the checks.
                switch (i) {
                    case 0:
                    case 1:
                        if (i == 0) {
                            final Fragment parentFragment = getParentFragment();
                            if (parentFragment instanceof AudioLibraryFragment) {
                                AppBarLayout appBarLayout = ((AudioLibraryFragment) parentFragment).appBarLayout;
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
        // scrollListener comes from the base class and is removed again in onDestroyView.
        recyclerView.addOnScrollListener(scrollListener);

        adapter = new AudioSetAdapter(activity, layoutInflater);
        adapter.selectionListener = this;
        recyclerView.setAdapter(adapter);

        // stateView must exist before onRefresh, because onRefresh calls setLoading on it straight
        // away.
        stateView = new RecyclerStateView(recyclerView, view.findViewById(R.id.layout_list_empty));
        onRefresh();
    }

    @Override
    public final void onAsyncResult(Object obj, Object result) {
        stateView.setLoading(false);
        List audioSets = (List) result;
        // Replaces the whole list and rebinds every row. sizeOf decides empty versus list, so a
        // null result also shows the empty view.
        adapter.audioSets = audioSets;
        adapter.notifyDataSetChanged();
        if (CollectionUtils.sizeOf(adapter.audioSets) == 0) {
            stateView.showEmpty();
        } else {
            stateView.showList();
        }
        // Runs after the new data is bound, passing false where the fast-scroll listener passes
        // true.
        onScrollIdle(false);
    }

    @Override
    public final void attachFabController(MainFabController viewModel) {
        // The shared FAB controller is reset before this fragment configures it.
        viewModel.resetViews();
        this.host = viewModel;
        int i = audioSetType;
        final CustomFloatingActionButton floatingActionButton = viewModel.floatingButton;
        // For playlists, the FAB becomes an add button wired to ActionClickListener kind 1. If the
        // FAB is not currently allowed to show, it is left unconfigured, though host is still
        // kept. Every other type just attaches the FAB to the list.
        if (i == -6) {
            FastScrollRecyclerView fastScrollRecyclerView = recyclerView;
            if (!floatingActionButton.allowShown) {
                return;
            }
            floatingActionButton.setImageResource(R.drawable.vector_menu_add);
            floatingActionButton.setRecyclerView(fastScrollRecyclerView);
            floatingActionButton.setOnClickListener(new ActionClickListener(floatingActionButton, 1));
            return;
        }
        floatingActionButton.attachQueue(recyclerView);
    }

    @Override
    public final ReflectiveCall getPanel() {
        // Pairs this class with the set type as its only argument.
        return new ReflectiveCall(this.getClass(), new Object[]{audioSetType});
    }

    @Override
    public final void onScrollIdle(boolean isDragging) {
        // The key carries the set type, e.g. type -6 gives "FragmentAudioSet-6", so each set type
        // keeps its own scroll position.
        AudioListHelper.saveOrRestoreScroll(recyclerView, "FragmentAudioSet" + audioSetType, isDragging);
    }

    @Override
    public final void onItemChanged(Object event) {
        // A single set is appended only to the playlist list, and only when contains (by equals)
        // does not already find it, so a repeated event adds nothing. The empty or list view is
        // updated either way.
        if (event instanceof AudioItemSetHolder) {
            if (audioSetType == -6) {
                AudioItemSet itemSet = ((AudioItemSetHolder) event).itemSet;
                if (adapter.audioSets == null) {
                    adapter.audioSets = new ArrayList<>();
                }
                if (!adapter.audioSets.contains(itemSet)) {
                    adapter.audioSets.add(itemSet);
                    adapter.notifyDataSetChanged();
                }
                if (CollectionUtils.sizeOf(adapter.audioSets) == 0) {
                    stateView.showEmpty();
                } else {
                    stateView.showList();
                }
            }
        } else if (event instanceof PlaylistChangedEvent || event instanceof AudioItemHolder) {
            // Playlist or item changes trigger a full reload through onRefresh.
            onRefresh();
        } else if (event instanceof Span) {
            // Re-themes the list with the colour carried in the Span's start field.
            Utils.applyThemeToView(activity, ((Span) event).start, recyclerView);
        }
    }

    @Override
    public final void onDestroyView() {
        // recyclerView is null if onViewReady never ran.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        super.onDestroyView();
    }
}
