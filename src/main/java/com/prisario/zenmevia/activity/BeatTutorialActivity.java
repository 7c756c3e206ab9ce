/*
 * Shows the lesson list for the engine's current project: a header with the project's artwork and
 * name, one row per tutorial with stars and a play or lock control, and a stars total. On a fresh
 * start, when this is not the first install and the engine holds no tutorials, it queues a
 * download task keyed by the project's download path and listens to it. The requestingDownload
 * flag survives recreation so the listener is registered again, and it is cleared in onDestroy.
 * loadData reads saved progress from the tutorial table and returns it for applyResult, which
 * merges it into the engine's tutorial objects, assigns lock states and refreshes the list.
 * Download status changes and finish events trigger the same reload.
 */
package com.prisario.zenmevia.activity;

import app.audio.ZenmeViaEngine;
import app.audio.ProjectNameRunnable;
import app.beat.db.BaseDao;
import app.beat.db.TutorialDao;
import app.beat.event.DownloadFinishedEvent;
import app.zenmevia.ui2.ListStatusView;
import app.thread.ThreadPool;
import app.core.AdHelper;
import app.decoration.ListSpacingDecoration;
import app.download.task.DownloadCache;
import app.download.task.DownloadListener;
import app.download.task.SingleUrlTask;
import app.flags.BitFlags;
import com.android.billingclient.api.u_2;
import app.score.AppUtils;
import app.score.MediaUtils;
import app.score.StorageUtil;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StateDrawableFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.y0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.base.activity.BActivity;
import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.Tutorial;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BeatTutorialActivity extends BaseBeatActivity implements DownloadListener {

    /**
     * State 0 is the locked state, shown with the lock icon; it is also the starting value for the
     * highest saved index.
     */
    public static final int DEFAULT_STATE = 0;
    public ListStatusView emptyView;
    public LessonAdapter lessonAdapter;
    public TextView starsText;
    /**
     * True once this activity has started or re-registered for the project download, so onDestroy
     * knows to clear its listener.
     */
    public boolean requestingDownload;

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_tutorial;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("REQUEST_DOWNLOAD", requestingDownload);
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back_beat_maker);
        toolbar.setTitle(R.string.lessons);
        toolbar.setNavigationOnClickListener(view1 -> onBackPressed());

        ImageView albumBg = view.findViewById(R.id.album_bg);
        ImageView album = view.findViewById(R.id.album);
        TextView titleView = view.findViewById(R.id.title);

        int radius = DensityUtil.dpToPx(this, 10);
        int color = getResources().getColor(R.color.dialog_bg_color);
        albumBg.setBackground(DrawableFactory.createRoundRect(radius, color));

        Project project = ZenmeViaEngine.getInstance().getProject();
        Context context = albumBg.getContext();
        // Glide is only started when the context is not a BActivity already marked destroyed.
        if (!(context instanceof BActivity) || !((BActivity) context).destroyed) {
            com.bumptech.glide.Glide.with(context).load(project.getFolder() + "icon_bg.webp").centerCrop().into(albumBg);
        }
        MediaUtils.loadImage(album, project.getAlbumPath(), R.drawable.sample_icon_default_b);
        titleView.setText(project.getName());

        starsText = view.findViewById(R.id.stars);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        StorageUtil.applyPadding(recyclerView, 0, 0, 0, 10);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListSpacingDecoration(DensityUtil.dpToPx(this, 10)));
        recyclerView.setAdapter(lessonAdapter = new LessonAdapter());
        // ListStatusView switches between the list, a progress view and the empty layout inflated
        // from the stub.
        emptyView = new ListStatusView(recyclerView, (ViewStub) view.findViewById(R.id.layout_list_empty));
        emptyView.emptyText = getString(R.string.tutorial_empty);

        if (savedInstanceState != null) {
            requestingDownload = savedInstanceState.getBoolean("REQUEST_DOWNLOAD", false);
            // After recreation the download may still be running, so the listener is registered
            // again under the project's download path.
            if (requestingDownload) {
                ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
                DownloadCache.addListener(BitFlags.getDownloadPath(engine.getProject()), this);
            }
        } else {
            // The download is requested only when this is not the first install and no tutorials
            // are loaded yet.
            if (!AppUtils.isFirstInstall(this)) {
                if (ZenmeViaEngine.getInstance().tutorials.isEmpty()) {
                    requestingDownload = true;
                    ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
                    Project project1 = engine.getProject();
                    SingleUrlTask task = new SingleUrlTask();
                    task.status = 2;
                    task.key = BitFlags.getDownloadPath(project1);
                    String path = task.url = project1.getFolder() + "data.json";
                    // When the project has no download path, the data.json url becomes the key,
                    // the same fallback onStatusChanged uses to match the key.
                    if (task.key == null) {
                        task.key = path;
                    }
                    task.resolver = new u_2();
                    task.listener = this;
                    task.progress = 179;
                    task.path = "https://update.example/config/app_update.xml";
                    task.executor = ThreadPool.getScheduledExecutor();
                    DownloadCache.addTask(task);
                }
            }
        }
        // The progress view stays up until applyResult receives the loaded list.
        emptyView.showProgress(true);
        emptyView.showProgress(true);
        reloadData();
    }

    @Override
    public final Object loadData(Object empty) {
        List<Tutorial> tutorialList = ZenmeViaEngine.getInstance().tutorials;
        if (!tutorialList.isEmpty()) {
            long samplerId = ZenmeViaEngine.getInstance().getProject().getSamplerId();
            TutorialDao dao = TutorialDao.getInstance();
            List<Tutorial> savedTutorialList = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = dao.getDatabase().rawQuery("select * from tutorial where s_id = " + samplerId, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        Tutorial tutorial = new Tutorial();
                        tutorial.setIndex(cursor.getInt(cursor.getColumnIndex("t_index")));
                        tutorial.setLast(cursor.getFloat(cursor.getColumnIndex("last")));
                        tutorial.setBest(cursor.getFloat(cursor.getColumnIndex("best")));
                        savedTutorialList.add(tutorial);
                    }
                }
            } catch (Exception e) {
            } finally {
                // The cursor is closed and the dao released whether or not the query throws.
                StorageUtil.closeQuietly(cursor);
                dao.release();
            }

            // If two rows share an index, the later one replaces the earlier in the map.
            Map<Integer, Tutorial> savedTutorialMap = new HashMap<>();
            int max = DEFAULT_STATE;
            if (!savedTutorialList.isEmpty()) {
                for (Tutorial tutorial : savedTutorialList) {
                    // max ends as the highest saved index, e.g. rows with indexes 0, 1 and 2 give
                    // 2; with no rows it stays 0.
                    if (max < tutorial.getIndex()) max = tutorial.getIndex();
                    savedTutorialMap.put(tutorial.getIndex(), tutorial);
                }
            }
            // The engine's shared objects are changed in applyResult, on the UI thread.
            return new Object[]{tutorialList, savedTutorialMap, max};
        }
        // A null map tells applyResult to skip merging and state assignment.
        return new Object[]{tutorialList, null, DEFAULT_STATE};
    }

    @Override
    public final void applyResult(Object empty, Object result) {
        Object[] data = (Object[]) result;
        List<Tutorial> tutorialList = (List<Tutorial>) data[0];
        Map<Integer, Tutorial> savedTutorialMap = (Map<Integer, Tutorial>) data[1];
        int max = (Integer) data[2];
        // Tutorials without a saved row are reset to 0 scores, so stale values on the shared
        // objects are not shown.
        if (savedTutorialMap != null) {
            for (Tutorial tutorial : tutorialList) {
                Tutorial saved = savedTutorialMap.get(tutorial.getIndex());
                if (saved != null) {
                    tutorial.setLast(saved.getLast());
                    tutorial.setBest(saved.getBest());
                } else {
                    tutorial.setLast(0);
                    tutorial.setBest(0);
                }
                // With max 2, indexes 0 and 1 get state 1 (Replay), index 2 gets state 2 (Play)
                // and 3 and above are locked; with no saved rows only index 0 is playable.
                if (tutorial.getIndex() < max) {
                    tutorial.setState(1);
                } else if (tutorial.getIndex() == max) {
                    tutorial.setState(2);
                } else {
                    tutorial.setState(DEFAULT_STATE);
                }
            }
        }
        emptyView.showProgress(false);
        List<Tutorial> tutorials = tutorialList;
        lessonAdapter.lessons = tutorials;
        lessonAdapter.notifyDataSetChanged();
        // Shows the empty layout or the list depending on how many lessons arrived.
        if (CollectionUtils.sizeOf(lessonAdapter.lessons) == 0) {
            emptyView.showEmpty();
        } else {
            emptyView.showList();
        }
        if (!CollectionUtils.isEmpty(tutorials)) {
            // Each lesson can give up to three stars, so 4 lessons give a total of 12.
            int total = tutorials.size() * 3;
            int current = 0;
            for (Tutorial tutorial : tutorials) {
                // Lessons in state 1 add their star level; a lesson in state 2 adds it only when
                // AppUtils.isAboveHalf passes for its best score, and locked lessons add nothing.
                if (tutorial.getState() == 1) {
                    current += AppUtils.qualityLevel(tutorial.getBest());
                } else if (tutorial.getState() == 2) {
                    if (AppUtils.isAboveHalf(tutorial.getBest())) {
                        current += AppUtils.qualityLevel(tutorial.getBest());
                    }
                }
            }
            starsText.setText(current + " / " + total);
        } else {
            starsText.setText("0 / 0");
        }
    }

    @Override
    public final void onEvent(Object object) {
        super.onEvent(object);
        // A finished download shows the progress view again and reloads the list.
        if (object instanceof DownloadFinishedEvent) {
            emptyView.showProgress(true);
            reloadData();
        }
    }

    @Override
    public final void onProgress(String key, long total, long progress) {

    }

    /**
     * Reacts only to this project's download key. When tutorials are still empty, they are loaded
     * on the pool, with the runnable passed to ProjectNameRunnable. Otherwise the runnable runs at
     * once.
     */
    @Override
    public final void onStatusChanged(int status, String key) {
        Project statusProject = ZenmeViaEngine.getInstance().getProject();
        String expectedKey = BitFlags.getDownloadPath(statusProject);
        if (expectedKey == null) {
            // Same fallback key as the one built for the download task in initViews.
            expectedKey = statusProject.getFolder() + "data.json";
        }
        if (expectedKey.equals(key)) {
            ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
            y0_2 runnable = new y0_2(BeatTutorialActivity.this, 8);
            if (engine.tutorials.isEmpty()) {
                Project project = engine.getProject();
                ThreadPool.getExecutor().execute(new ProjectNameRunnable(engine, this, project, runnable, 0));
                return;
            }
            runnable.run();
        }
    }

    @Override
    public final void onDownloadStarted(String key) {

    }

    @Override
    public final void onDestroy() {
        // Clears the listener registered for this project's key, but only if this activity
        // registered one.
        if (requestingDownload) {
            ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
            DownloadCache.addListener(BitFlags.getDownloadPath(engine.getProject()), null);
        }
        super.onDestroy();
    }

    /**
     * The play button gets a pill-shaped state-list background from two 100dp rounded rects, and
     * the lock icon a translucent one.
     */
    public final class LessonViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Tutorial tutorial;
        public final ImageView star1View, star2View, star3View, lockIcon;
        public final TextView titleView, playButton;

        public LessonViewHolder(View itemView) {
            super(itemView);
            View starLayout = itemView.findViewById(R.id.star_layout);
            star1View = starLayout.findViewById(R.id.star_1);
            star2View = starLayout.findViewById(R.id.star_2);
            star3View = starLayout.findViewById(R.id.star_3);
            titleView = itemView.findViewById(R.id.title);
            playButton = itemView.findViewById(R.id.play);
            lockIcon = itemView.findViewById(R.id.lock);

            int radius = DensityUtil.dpToPx(BeatTutorialActivity.this, 100);
            int color = getResources().getColor(R.color.theme_color);
            StateListDrawable background = StateDrawableFactory.createCheckedStateDrawable(
                    DrawableFactory.createRoundRect(radius, 0x1AFFFFFF),
                    DrawableFactory.createRoundRect(radius, color));
            playButton.setBackground(background);
            lockIcon.setBackground(DrawableFactory.createRoundRect(radius, 0x1AFFFFFF));

            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // Locked lessons (state 0) ignore taps; only states 1 and 2 open a lesson.
            if (tutorial.getState() != 2 && tutorial.getState() != 1) {
                return;
            }
            Runnable openLesson = () -> {
                Activity activity = BeatTutorialActivity.this;
                Intent intent = new Intent(activity, BeatLessonActivity.class);
                // The lesson is identified by the tutorial's own index, not by its adapter
                // position.
                intent.putExtra("KEY_INDEX", tutorial.getIndex());
                activity.startActivity(intent);
            };
            // The launch is passed as a runnable to AdHelper.showInterstitialThen instead of
            // starting the lesson activity directly.
            AdHelper.showInterstitialThen(BeatTutorialActivity.this, openLesson);
        }
    }

    public final class LessonAdapter extends RecyclerView.Adapter<LessonViewHolder> {

        /**
         * Null until applyResult assigns the engine's tutorial list.
         */
        public List<Tutorial> lessons;
        public final LayoutInflater inflater;

        public LessonAdapter() {
            this.inflater = getLayoutInflater();
        }

        @Override
        public final LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.activity_beat_tutorial_item, parent, false);
            return new LessonViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(LessonViewHolder holder, int position) {
            Tutorial tutorial = lessons.get(position);
            holder.tutorial = tutorial;
            // The star level lights that many stars, e.g. level 2 selects the first two.
            int level = AppUtils.qualityLevel(tutorial.getBest());
            holder.star1View.setSelected(level >= 1);
            holder.star2View.setSelected(level >= 2);
            holder.star3View.setSelected(level >= 3);
            // The title is built from the adapter position, not from the tutorial index.
            String title = AppUtils.lessonTitle(BeatTutorialActivity.this, position);
            holder.titleView.setText(title);
            // State 1 shows Replay with an unselected button, state 2 shows Play with a selected
            // one, and state 0 hides the button and shows the lock.
            if (tutorial.getState() == 1) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.lockIcon.setVisibility(View.GONE);
                holder.playButton.setText(R.string.replay);
                holder.playButton.setSelected(false);
            } else if (tutorial.getState() == 2) {
                holder.playButton.setVisibility(View.VISIBLE);
                holder.lockIcon.setVisibility(View.GONE);
                holder.playButton.setText(R.string.play);
                holder.playButton.setSelected(true);
            } else if (tutorial.getState() == 0) {
                holder.playButton.setVisibility(View.GONE);
                holder.lockIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(lessons);
        }
    }
}
