/*
 * Shows the tutorial lessons of the current sampler group, with counters of passed lessons and
 * earned stars. setupViews builds the toolbar, counters and list, then calls startLoad.
 * loadInBackground reads the saved scores for the group's id and returns them keyed by lesson
 * index, together with the highest saved index. onLoadFinished merges those scores into the shared
 * preset Tutorial objects of SamplerManager, gives each lesson a state, hands the list to the
 * adapter and totals the counters. A RefreshEvent repeats the load, and tapping play on an
 * unlocked row opens LessonActivity with that lesson's index.
 */
package com.prisario.cynelix.activity;

import app.score.AppUtils;
import app.score.StorageUtil;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database2.SamplerDaoBase;
import app.database2.TutorialDao;
import app.decoration.ListSpacingDecoration;
import app.cynelix.event.RefreshEvent;
import app.cynelix.model.SamplerManager;
import app.cynelix.sampler.NightGrooveGroup;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StateDrawableFactory;
import app.util3.StatusBarUtils;

import com.prisario.cynelix.activity.base.BaseActivity;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.entity.Tutorial;
import com.prisario.cynelix.view.TutorialCyneLixView;

import dj.music.mix.audio.effect.mixer.R;

import cynelix.ui.EmptyStateView;
import cynelix.ui.ListOrLogTask;

import res.DrawableLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TutorialActivity extends BaseActivity {

    /**
     * lessonView shows "passed / total lessons" and starsView shows "stars / maximum stars". Both
     * are written only in onLoadFinished.
     */
    public TextView lessonView;
    public TextView starsView;
    /**
     * Kept as a field so that onLoadFinished can replace its items and notify it.
     */
    public TutorialAdapter adapter;
    public EmptyStateView emptyViewHelper;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_tutorial;
    }

    @Override
    public final void setupViews(View contentView, Bundle savedInstanceState) {
        StatusBarUtils.adjustViewHeightForStatusBar(contentView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = contentView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.tutorial);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        lessonView = contentView.findViewById(R.id.lesson);
        starsView = contentView.findViewById(R.id.stars);

        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerview);
        StorageUtil.setPadding(recyclerView, 16, 10, 16, 10);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The spacing is given in dp and converted to pixels for this screen's density.
        recyclerView.addItemDecoration(new ListSpacingDecoration(DensityUtil.dp2px(this, 10.0F)));
        recyclerView.setAdapter(adapter = new TutorialAdapter());
        // The empty-state helper pairs the list with the stub that holds the empty layout.
        // onLoadFinished uses it to show that layout when there are no lessons.
        emptyViewHelper = new EmptyStateView(recyclerView, (ViewStub) contentView.findViewById(R.id.layout_list_empty));

        // The load is started only after every view is found, because onLoadFinished writes to
        // lessonView, starsView, adapter and emptyViewHelper.
        startLoad();
    }

    @Override
    public final Object loadInBackground(Object param) {
        SamplerGroup group = SamplerManager.getInstance().group;
        // With no group selected, the scores of NightGrooveGroup.nightGroove are read instead.
        if (group == null) {
            group = NightGrooveGroup.nightGroove;
        }
        long id = group.getId();
        SamplerDaoBase tutorialDao = TutorialDao.getInstance();
        List<Tutorial> beans = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only rows whose s_id equals the group's id are selected. The id is a long, so the
            // concatenation inserts only digits.
            cursor = tutorialDao.getDatabase().rawQuery("select * from tutorial where s_id = " + id, null);
            // A null or empty cursor leaves beans empty, which later yields an unlock index of 0.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    Tutorial bean = new Tutorial();
                    bean.setIndex(cursor.getInt(cursor.getColumnIndex("t_index")));
                    bean.setLast(cursor.getFloat(cursor.getColumnIndex("last")));
                    bean.setBest(cursor.getFloat(cursor.getColumnIndex("best")));
                    beans.add(bean);
                }
            }
        } catch (Exception e) {
        } finally {
            // The cursor and then the database are closed whether the query finished or threw. An
            // exception is swallowed, so beans keeps any rows read before the failure.
            StorageUtil.closeQuietly(cursor);
            tutorialDao.closeDatabase();
        }
        // When rows repeat an index, the later row replaces the earlier one in the map. maxIndex
        // starts at 0, so negative indexes never raise it.
        Map<Integer, Tutorial> tutorials = new HashMap<>();
        int maxIndex = 0;
        if (!beans.isEmpty()) {
            for (Tutorial bean : beans) {
                if (maxIndex < bean.getIndex()) {
                    maxIndex = bean.getIndex();
                }
                tutorials.put(bean.getIndex(), bean);
            }
        }
        // The highest saved index is the lesson that is currently open. For example, rows with
        // indexes 0, 1 and 2 give an unlock index of 2.
        int unlockIndex = maxIndex;
        // The array order (map first, then Integer) must match the casts in onLoadFinished.
        return new Object[]{tutorials, unlockIndex};
    }

    @Override
    public final void onLoadFinished(Object param, Object result) {
        // The result holds the saved rows and the unlock index read in loadInBackground.
        Object[] data = (Object[]) result;
        Map<Integer, Tutorial> tutorials = (Map<Integer, Tutorial>) data[0];
        int unlockIndex = (Integer) data[1];

        // The preset objects are changed in place here, on the UI thread, and shown as the list.
        // Presets with no saved row are reset to 0 so that scores from an earlier load or group
        // do not stay on them.
        List<Tutorial> presets = SamplerManager.getInstance().tutorials;
        if (!presets.isEmpty()) {
            for (Tutorial preset : presets) {
                // Saved rows are matched to presets by lesson index, not by list position.
                Tutorial save = tutorials.get(preset.getIndex());
                if (save != null) {
                    preset.setLast(save.getLast());
                    preset.setBest(save.getBest());
                } else {
                    preset.setLast(0);
                    preset.setBest(0);
                }
                // 1: passed, 2: current lesson, 0: locked
                if (preset.getIndex() < unlockIndex) {
                    preset.setState(1);
                } else if (preset.getIndex() == unlockIndex) {
                    preset.setState(2);
                } else {
                    preset.setState(0);
                }
            }
        }
        // The adapter holds the same list object as SamplerManager, so later changes to those
        // presets also show up in the list.
        List<Tutorial> items = presets;
        adapter.items = items;
        adapter.notifyDataSetChanged();

        // An empty list shows the empty layout. Otherwise, if the empty view was ever inflated, a
        // ListOrLogTask is posted to the list.
        if (CollectionUtils.sizeOf(adapter.items) == 0) {
            emptyViewHelper.showEmpty();
        } else if (emptyViewHelper.emptyView != null) {
            emptyViewHelper.recyclerView.post(new ListOrLogTask(emptyViewHelper, 0));
        }

        // Passed lessons always count and add their star level. The current lesson counts only
        // once its best score passes AppUtils.isAboveHalf. Locked lessons add nothing. For
        // example, four lessons, two passed with levels 3 and 2, and a current lesson below half
        // give "2 / 4" and "5 / 12".
        if (!CollectionUtils.isEmpty(items)) {
            int stars = 0;
            int passedCount = 0;
            for (Tutorial item : items) {
                if (item.getState() == 1) {
                    passedCount++;
                    stars += AppUtils.qualityLevel(item.getBest());
                } else if (item.getState() == 2) {
                    if (AppUtils.isAboveHalf(item.getBest())) {
                        passedCount++;
                        stars += AppUtils.qualityLevel(item.getBest());
                    }
                }
            }

            lessonView.setText(passedCount + " / " + items.size());
            // The maximum allows three stars per lesson, matching the three star icons set in
            // onBindViewHolder.
            starsView.setText(stars + " / " + (items.size() * 3));
        } else {
            lessonView.setText("0 / 0");
            starsView.setText("0 / 0");
        }
    }


    @Override
    public final void onEvent(Object object) {
        // Events reach this method through the EventBus registration made in BaseActivity. Only a
        // RefreshEvent reloads; other events are ignored.
        if (object instanceof RefreshEvent) {
            startLoad();
        }
    }

    public final class TutorialAdapter extends RecyclerView.Adapter {
        /**
         * items is null until the first onLoadFinished, and getItemCount counts it through
         * CollectionUtils.sizeOf.
         */
        public List<Tutorial> items;
        public final LayoutInflater inflater;

        TutorialAdapter() {
            this.inflater = getLayoutInflater();
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new TutorialViewHolder(inflater.inflate(R.layout.activity_tutorial_item, parent, false));
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(items);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TutorialViewHolder viewHolder = (TutorialViewHolder) holder;
            Tutorial item = items.get(position);
            // The holder keeps the bound lesson so that onClick can read its state and index.
            viewHolder.tutorial = item;

            List<String> keys = item.getKeys();
            viewHolder.cyneLixView.setData(keys);

            viewHolder.sceneView.setText(item.getScene());

            // The title is built from the adapter position, while the click uses
            // tutorial.getIndex().
            String tag = AppUtils.lessonTitle(TutorialActivity.this, position);
            viewHolder.titleView.setText(tag);

            String last = AppUtils.formatPercent(item.getLast());
            viewHolder.lastView.setText(last);

            String best = AppUtils.formatPercent(item.getBest());
            viewHolder.bestView.setText(best);

            // Each star is selected when the level reaches its rank. For example, level 2 selects
            // star1 and star2 and leaves star3 unselected.
            int quality = AppUtils.qualityLevel(item.getBest());
            viewHolder.star1.setSelected(quality >= 1);
            viewHolder.star2.setSelected(quality >= 2);
            viewHolder.star3.setSelected(quality >= 3);

            // Passed lessons show "replay" and the current lesson shows "play", both enabled.
            // Locked lessons show "unlock" with their controls disabled.
            if (item.getState() == 1) {
                viewHolder.setControlsEnabled(true);
                viewHolder.playButton.setText(R.string.replay);
            } else if (item.getState() == 2) {
                viewHolder.setControlsEnabled(true);
                viewHolder.playButton.setText(R.string.play);
            } else if (item.getState() == 0) {
                viewHolder.setControlsEnabled(false);
                viewHolder.playButton.setText(R.string.unlock);
            }
        }
    }

    public final class TutorialViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TutorialCyneLixView cyneLixView;
        public final TextView sceneView;
        public final TextView titleView;
        public final TextView lastView;
        public final TextView bestView;
        public final TextView playButton;
        public final ImageView star1;
        public final ImageView star2;
        public final ImageView star3;
        /**
         * Set in onBindViewHolder and read in onClick, so it always refers to the last lesson
         * bound to this row.
         */
        public Tutorial tutorial;

        public TutorialViewHolder(@NonNull View itemView) {
            super(itemView);
            this.cyneLixView = itemView.findViewById(R.id.drum_pad);
            this.sceneView = itemView.findViewById(R.id.scene);
            this.titleView = itemView.findViewById(R.id.title);
            this.lastView = itemView.findViewById(R.id.last);
            this.bestView = itemView.findViewById(R.id.best);
            this.playButton = itemView.findViewById(R.id.play);
            View layout = itemView.findViewById(R.id.star_layout);
            this.star1 = layout.findViewById(R.id.star_1);
            this.star2 = layout.findViewById(R.id.star_2);
            this.star3 = layout.findViewById(R.id.star_3);

            // Only the play button reacts to clicks; the row itself has no listener.
            playButton.setOnClickListener(this);

            // The row background is a rounded ripple with a 10 dp corner radius and fixed colours.
            itemView.setBackground(
                    DrawableFactory.createRippleRoundRect(DensityUtil.dp2px(TutorialActivity.this, 10.0F),
                            0x0fffffff,
                            0x1affffff)
            );

            int theme = getResources().getColor(R.color.theme_color);

            // The enabled button background is a ripple in the theme colour with a 100 dp corner
            // radius.
            RippleDrawable bg = DrawableFactory.createRippleRoundRect(DensityUtil.dp2px(TutorialActivity.this, 100.0F),
                    theme,
                    0x1a000000);
            Drawable disable = DrawableLoader.getDrawable(TutorialActivity.this, R.drawable.tutorial_play_disable_bg);
            // A StateListDrawable uses the first entry whose state set matches, and an empty state
            // set matches any state. The disabled entry must therefore come before bg, or it would
            // never be shown.
            StateListDrawable button = new StateListDrawable();
            button.addState(StateDrawableFactory.STATE_DISABLED, disable);
            button.addState(StateDrawableFactory.EMPTY_STATE_SET, bg);
            button.setState(StateDrawableFactory.EMPTY_STATE_SET);
            playButton.setBackground(button);
        }

        /**
         * Enabling or disabling these views switches their state-dependent looks, and the play
         * button changes to the disabled background.
         */
        public final void setControlsEnabled(boolean enable) {
            titleView.setEnabled(enable);
            lastView.setEnabled(enable);
            bestView.setEnabled(enable);
            star1.setEnabled(enable);
            star2.setEnabled(enable);
            star3.setEnabled(enable);
            playButton.setEnabled(enable);
        }

        @Override
        public final void onClick(View view) {
            // Locked lessons are ignored here as well, even though their button is already
            // disabled.
            if (tutorial.getState() != 2
                    && tutorial.getState() != 1) {
                return;
            }
            int index = tutorial.getIndex();
            // The lesson's own index, not the row position, is passed under "KEY_INDEX".
            TutorialActivity.this.startActivity(new Intent(TutorialActivity.this, LessonActivity.class).putExtra("KEY_INDEX", index));
        }
    }
}
