/*
 * Shows the saved projects as a searchable, sortable list. onViewReady builds the title bar, the
 * list and its status view, then starts a background load. doInBackground reads every row of the
 * project table and sorts the rows by a stored preference. onAsyncResult hands the result to
 * ProjectAdapter, which keeps the full list and a filtered copy; typing in the search field
 * re-filters that copy by name. updateEmptyState switches between the list and the empty hint,
 * project events trigger a fresh load, and tapping a row asks ZenmeViaEngine to load that project.
 */
package app.torradex;

import app.score.StorageUtil;
import app.score.MediaUtils;

import android.database.Cursor;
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
import app.beat.BeatPreference;
import app.beat.cover.CoverSaverHolder;
import app.beat.db.BaseDao;
import app.beat.db.ProjectDao;
import app.beat.event.ProjectEvent;
import app.beat.event.ProjectUpdateEvent;
import app.beat.event.ProjectWithPath;
import app.zenmevia.ui.BeatFragment;
import app.zenmevia.ui2.ListStatusView;
import app.sort2.AddDateComparator;
import app.sort2.NameComparator;
import app.sort2.PlayDateComparator;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.KeyboardUtils;
import app.util3.ViewUtils;

import zenmevia.ui.ProjectMenu;
import zenmevia.ui.ProjectSortMenu;

import dialog.ActionRunnable;

import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.zenmevia.entity.Project;

import decoration.ListEdgeDecoration;

import dj.music.mix.audio.effect.mixer.R;

import app.media.AudioListHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectsFragment extends BeatFragment implements View.OnClickListener, TextWatcher {
    public View searchLayout;
    public EditText searchEdit;
    public View menuSearch;
    public View menuSort;

    public RecyclerView recyclerView;
    public ProjectAdapter adapter;
    public ListStatusView emptyView;

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_beat_projects;
    }

    @Override
    public final void onViewReady(View view, LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View titleLayout = view.findViewById(R.id.title_layout);
        ((TextView) titleLayout.findViewById(R.id.title)).setText(R.string.projects);

        searchLayout = titleLayout.findViewById(R.id.search_layout);
        searchEdit = searchLayout.findViewById(R.id.edittext);
        searchEdit.addTextChangedListener(this);
        searchLayout.findViewById(R.id.clear).setOnClickListener(this);
        menuSearch = titleLayout.findViewById(R.id.menu_search);
        menuSearch.setVisibility(View.VISIBLE);
        menuSearch.setOnClickListener(this);
        menuSort = titleLayout.findViewById(R.id.menu_sort);
        menuSort.setVisibility(View.VISIBLE);
        menuSort.setOnClickListener(this);
        // Search and sort start disabled; updateEmptyState enables them only once a load leaves at
        // least one visible row.
        menuSearch.setEnabled(Boolean.FALSE);
        menuSort.setEnabled(Boolean.FALSE);
        titleLayout.findViewById(R.id.menu_close).setOnClickListener(v -> goBack());

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new ListEdgeDecoration(DensityUtil.dpToPx(activity, 8.0F), DensityUtil.dpToPx(activity, 8.0F),
                DensityUtil.dpToPx(activity, 8.0F)));
        adapter = new ProjectAdapter();
        recyclerView.setAdapter(adapter);

        emptyView = new ListStatusView(recyclerView, view.findViewById(R.id.layout_list_empty));
        emptyView.emptyText = getString(R.string.project_empty);

        // The progress indicator stays up until onAsyncResult calls showProgress(false).
        emptyView.showProgress(true);
        runAsync(null);
    }

    @Override
    public final Object doInBackground(Object input) {
        CoverSaverHolder.getInstance();
        BaseDao handler = ProjectDao.getInstance();
        ArrayList<Project> items = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = handler.getDatabase().rawQuery("select * from project order by sort desc", null);
            // An empty table or a null cursor skips the loop, and the method returns an empty
            // list.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    items.add(BaseDao.projectFromCursor(cursor));
                }
            }
        } catch (Exception e) {
            // a failed query leaves the list empty
        } finally {
            // These run in finally, so the cursor is closed and the DAO released even when the
            // query throws; any rows read before the failure are still returned.
            StorageUtil.closeQuietly(cursor);
            handler.release();
        }
        if (!items.isEmpty()) {
            // project_sort picks the comparator: 1 means add date, 2 (the default) means play
            // date, and any other value falls back to name. A stored 3, for example, sorts by
            // name. project_sort_desc defaults to true.
            int sort = BeatPreference.getInstance().getInt("project_sort", 2);
            boolean desc = BeatPreference.getInstance().getBoolean("project_sort_desc", true);
            Collections.sort(items, (sort == 1 ? new AddDateComparator(desc) : (sort == 2 ? new PlayDateComparator(desc) : new NameComparator(desc))));
        }
        return items;
    }

    @Override
    public final void onAsyncResult(Object input, Object result) {
        emptyView.showProgress(false);
        ProjectAdapter projectAdapter = adapter;
        projectAdapter.projects = (List<Project>) result;
        // Reapplying the adapter's current filter keeps an active search across reloads. Before
        // any search the filter is null, which TextUtils.isEmpty treats as empty, so every project
        // is shown.
        projectAdapter.applyFilter(projectAdapter.filter);
        updateEmptyState();
    }

    public final void updateEmptyState() {
        // Counts the filtered rows, not the full list, so a search that matches nothing also shows
        // the empty hint and disables both menus.
        if (CollectionUtils.sizeOf(adapter.filtered) > 0) {
            emptyView.showList();
            menuSearch.setEnabled(Boolean.TRUE);
            menuSort.setEnabled(Boolean.TRUE);
        } else {
            emptyView.showEmpty();
            menuSearch.setEnabled(Boolean.FALSE);
            menuSort.setEnabled(Boolean.FALSE);
        }
    }

    // reload the list whenever a project changes
    @Override
    public final void onEvent(Object object) {
        if (object instanceof ProjectEvent || object instanceof ProjectWithPath || object instanceof ProjectUpdateEvent) {
            emptyView.showProgress(true);
            runAsync(null);
        }
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.clear) {
            // Clearing the text fires afterTextChanged, which resets the filter so every project
            // is shown again.
            searchEdit.setText("");
            searchLayout.setVisibility(View.GONE);
            menuSearch.setVisibility(View.VISIBLE);
            KeyboardUtils.hideKeyboard(searchEdit, activity);
        } else if (id == R.id.menu_search) {
            searchLayout.setVisibility(View.VISIBLE);
            menuSearch.setVisibility(View.GONE);
            // The keyboard request waits 100 ms after the search layout becomes visible.
            searchEdit.postDelayed(() -> KeyboardUtils.showKeyboard(searchEdit, activity), 100);
        } else if (id == R.id.menu_sort) {
            new ProjectSortMenu((BaseBeatActivity) activity, true).show2(view);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // A null editable counts as an empty query, and surrounding spaces are trimmed before
        // matching.
        String filter = (s != null) ? s.toString().trim() : "";
        adapter.applyFilter(filter);
        updateEmptyState();
    }

    /**
     * Holds the project list from the last load and a filtered copy that drives both the row count
     * and binding. Assigning projects alone changes nothing on screen; applyFilter must run
     * afterwards to rebuild filtered and refresh the rows.
     */
    public final class ProjectAdapter extends RecyclerView.Adapter<ProjectViewHolder> {

        public final LayoutInflater inflater;
        public List<Project> projects;
        public ArrayList filtered;
        public String filter;
        public final int selectedColor;

        public ProjectAdapter() {
            inflater = activity.getLayoutInflater();
            selectedColor = activity.getColor(R.color.beat_btn_select_color);
        }

        @NonNull
        @Override
        public final ProjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ProjectViewHolder(inflater.inflate(R.layout.fragment_beat_projects_item, parent, Boolean.FALSE));
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(filtered);
        }

        @Override
        public final void onBindViewHolder(@NonNull ProjectViewHolder holder, int position) {
            Project project = (Project) filtered.get(position);
            holder.project = project;
            MediaUtils.loadImage(holder.album, project.getAlbumPath(), R.drawable.beat_album_default);
            // Marks the parts of the name that match the current filter in selectedColor.
            holder.title.setText(AudioListHelper.highlightMatches(adapter.selectedColor, project.getName(), filter));

            // relative time since the project was last played
            long seconds = (System.currentTimeMillis() - project.getPlayDate()) / 1000L;
            String playTime;
            // Elapsed time falls into buckets: under 60 s reads as just now, then minutes under
            // 60, then hours under 24, then whole days. Integer division truncates, so 5400 s
            // gives 90 minutes and then 1 hour, while 100000 s gives 27 hours and then 1 day. A
            // play date in the future gives a negative count, which also reads as just now.
            if (seconds < 60L) {
                playTime = activity.getString(R.string.just_now);
            } else {
                long minutes = seconds / 60L;
                if (minutes < 60L) {
                    playTime = activity.getString(R.string.how_minutes_ago, minutes);
                } else {
                    long hours = minutes / 60L;
                    playTime = hours < 24L ? activity.getString(R.string.how_hours_ago, hours)
                            : activity.getString(R.string.how_days_ago, hours / 24L);
                }
            }
            holder.subtitle.setText(playTime);

            holder.category.setText(project.getCategory());
            // One decimal place, so a bpm of 128 shows as "128.0 BPM".
            holder.bpm.setText(String.format("%.1f", project.getBpm()) + " BPM");
            // Only the project equal to the engine's current project shows the check mark.
            holder.checkbox.setVisibility(project.equals(ZenmeViaEngine.getInstance().getProject()) ? View.VISIBLE : View.GONE);
        }

        /**
         * Matches the name against the query as a substring, ignoring case; projects with a null
         * name are skipped. A null or empty query keeps every project, and a null projects list
         * leaves filtered empty. For example, "Beat" keeps "my beats" but not "Loop 1". Each call
         * builds a new list and refreshes the whole adapter.
         */
        public final void applyFilter(String query) {
            filter = query;
            filtered = new ArrayList();
            if (projects != null) {
                if (!TextUtils.isEmpty(filter)) {
                    String lowerCase = filter.toLowerCase();
                    for (Project project : projects) {
                        if (project.getName() != null && project.getName().toLowerCase().contains(lowerCase)) {
                            filtered.add(project);
                        }
                    }
                } else {
                    filtered.addAll(projects);
                }
            }
            notifyDataSetChanged();
        }
    }

    public final class ProjectViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final ImageView album;
        public final TextView title;
        public final TextView subtitle;
        public final TextView category;
        public final TextView bpm;
        public final ImageView menuMore;
        public final View checkbox;
        /**
         * Set on every bind and read by onClick, so a tap always acts on the project currently
         * shown in the row.
         */
        public Project project;

        public ProjectViewHolder(@NonNull View itemView) {
            super(itemView);
            album = itemView.findViewById(R.id.album);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            category = itemView.findViewById(R.id.category);
            bpm = itemView.findViewById(R.id.bpm);
            menuMore = itemView.findViewById(R.id.menu_more);
            checkbox = itemView.findViewById(com.google.android.material.R.id.checkbox);

            category.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(activity, 5.0F),
                    0xFF343746, 0x33FFFFFF));
            bpm.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(activity, 5.0F),
                    0xFF343746, 0x33FFFFFF));

            menuMore.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            if (v == menuMore) {
                // The menu learns whether this row is the current project from the check mark
                // visibility that onBindViewHolder set.
                new ProjectMenu((BaseBeatActivity) activity, project, ViewUtils.isVisible(checkbox)).show2(v);
            } else {
                // A tap anywhere else on the row hands the project to the engine to load.
                ZenmeViaEngine.getInstance().loadProject(activity, project, new ActionRunnable(this, 9));
            }
        }
    }

}
