/*
 * Shows the folders that hold tracks as a two-column grid, built from one grouped query that
 * counts tracks per folder. Adapter position 0 is always a library cell showing the sum of every
 * count, and folder i sits at position i + 1. onAsyncResult sets the folder list and that total
 * before rebinding. A tap on a cell asks AudioSelectActivity to open the library list with that
 * cell's folder, which is null for the first cell.
 */
package app.audiooutput;

import app.util3.CollectionUtils;
import app.util3.LogUtils;
import app.core.IntentBundleHolder;
import app.viewtag.ViewTagManager;
import database.AudioDatabase;
import database.AudioRepository;
import dialog2.ThemedFragment;
import ui.empty.EmptyStateView;
import app.score.StorageUtil;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.ringtone.activity.AudioSelectActivity;
import com.prisario.ringtone.entity.AudioFolder;
import com.prisario.ringtone.view.recycle.MusicRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FolderListFragment extends ThemedFragment {

    public FolderAdapter adapter;
    public EmptyStateView emptyHelper;

    @Override
    public int getLayoutId() {
        return R.layout.layout_recyclerview_ringtone;
    }

    /**
     * Groups rows with a positive _id and state 0 by folder and counts each group. The folder name
     * is the last path segment, so "/a/Music" gives "Music". On an exception the folders read so
     * far are returned, and the finally block closes cursor and database on every path.
     */
    @Override
    public Object doInBackground(Object obj) {
        AudioDatabase database = AudioRepository.getInstance();
        ArrayList list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = database.openDatabase()
                    .rawQuery("select folder, count(folder) from audio where _id > 0 and state = 0 group by folder",
                            null);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    AudioFolder folder = new AudioFolder();
                    folder.path = cursor.getString(0);
                    folder.name = new File(folder.path).getName();
                    folder.audioCount = cursor.getInt(1);
                    list.add(folder);
                }
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
            }
            return list;
        } finally {
            StorageUtil.closeQuietly(cursor);
            database.closeDatabase();
        }
        return list;
    }

    @Override
    public void onViewReady(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Without fragment arguments the shared IntentBundleHolder bundle is used, so one of the
        // two must be non-null.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = IntentBundleHolder.bundle;
        }
        bundle.getInt("type", 1);
        MusicRecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        if (adapter == null) {
            adapter = new FolderAdapter(inflater);
        }
        recyclerView.setAdapter(adapter);

        ViewStub layoutEmpty = view.findViewById(R.id.layout_list_empty);
        emptyHelper = new EmptyStateView(recyclerView, layoutEmpty);
        // The empty view gets a folder image and text in place of its defaults.
        emptyHelper.emptyImageRes = R.drawable.folder_empty;
        emptyHelper.emptyText = getString(R.string.folder_null);
        runAsync(null);
    }

    /**
     * The total is reset before summing so a refresh does not add to the last value; folders with
     * 3 and 5 tracks give 8. The empty view appears when there are no folders, although the
     * adapter still has its library cell.
     */
    @Override
    public void onAsyncResult(Object obj, Object results) {
        List folders = (List) results;
        adapter.folders = folders;
        adapter.totalCount = 0;
        if (!CollectionUtils.isEmpty(folders)) {
            for (Object folder : folders) {
                adapter.totalCount += ((AudioFolder) folder).audioCount;
            }
        }
        adapter.notifyDataSetChanged();
        if (CollectionUtils.isEmpty(folders)) {
            emptyHelper.showEmpty();
        } else {
            emptyHelper.showList();
        }
    }

    @Override
    public void onRefresh() {
        runAsync(null);
    }

    public final class FolderAdapter extends RecyclerView.Adapter {
        public final LayoutInflater inflater;
        public List<AudioFolder> folders;
        public int totalCount;

        FolderAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public int getItemCount() {
            // One more than the folder count, for the library cell at position 0; a null list
            // still gives 1.
            return CollectionUtils.sizeOf(folders) + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FolderViewHolder viewHolder = (FolderViewHolder) holder;
            ViewTagManager tagManager = ViewTagManager.getInstance();
            tagManager.applyTags(viewHolder.itemView, tagManager.getTagStore(), null);
            // The library cell is bound with no folder, and every other position shifts back by
            // one into the folder list.
            if (position == 0) {
                viewHolder.bind(null, 0);
            } else {
                viewHolder.bind(folders.get(position - 1), position);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View
                     view=inflater.inflate(R.layout.fragment_folder_audio_item, parent, false);
            return new FolderViewHolder(view);
        }
    }

    public final class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView titleView;
        public final TextView countView;
        public AudioFolder folder;

        FolderViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            countView = view.findViewById(R.id.item_count);
            view.setOnClickListener(this);
        }

        /**
         * The first cell shows the library title and adapter.totalCount; others show their
         * folder's name and count. The singular word is used only for exactly 1, so 0 reads as
         * "songs".
         */
        public final void bind(AudioFolder folder, int position) {
            this.folder = folder;
            if (position == 0) {
                titleView.setText(R.string.main_tab_library);
            } else {
                titleView.setText(folder.name);
            }
            int count = position == 0 ? adapter.totalCount : folder.audioCount;
            countView.setText(count + " " + getString(count == 1 ? R.string.song : R.string.songs));
        }

        @Override
        public void onClick(View v) {
            // The first cell passes a null folder, and any host other than AudioSelectActivity
            // ignores the tap.
            if (activity instanceof AudioSelectActivity) {
                ((AudioSelectActivity) activity).showLibraryFragment(null, folder);
            }
        }
    }
}
