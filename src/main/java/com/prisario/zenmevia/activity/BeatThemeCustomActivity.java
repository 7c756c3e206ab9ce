/*
 * Lets the user recolor a theme's six channel colors while comparing each against the theme it
 * started from. The theme from the intent (or ThemePresets.defaultTheme) stays as the reference,
 * and a copy of it is edited. Tapping a channel row calls selectChannel, which syncs the row
 * highlight, the old/new swatches and the palette grid. Tapping a palette cell calls applyColor,
 * which writes into the edited copy and repaints. Reset copies the reference back into the copy,
 * save hands a copy to a background task and leaves, and leaving with unsaved changes first shows
 * a dialog. The edited theme and channel are stored in the instance state, so edits survive
 * recreation.
 */
package com.prisario.zenmevia.activity;

import app.audio.AudioChannel;
import app.audio.ZenmeViaEngine;
import app.audio.ThemeManager;
import app.beat.DialogBuilderFactory;
import app.thread.ThreadPool;
import app.graphics.ColorMath;
import app.preset.ThemePresets;
import app.graphics.TaskRunnable;
import app.util.CommonUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.ScreenUtils;
import app.util3.StateDrawableFactory;
import app.util3.ToastUtils;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.u_2;
import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.zenmevia.entity.Theme;
import com.prisario.zenmevia.view.BeatProgressView;
import com.prisario.zenmevia.view.BeatView;

import decoration.GridSpacingDecoration;

import dialog.ColorPickerDialog;

import dialog3.MaterialDialog;

import dj.music.mix.audio.effect.mixer.R;

import ui.listener.ThemeApplyClickListener;
import ui.listener.ThemeConfirmClickListener;

/**
 * Also acts as the click listener for the six channel rows and the two toolbar menu buttons,
 * telling them apart by view id in onClick.
 */
public class BeatThemeCustomActivity extends BaseBeatActivity implements View.OnClickListener {

    private static final String KEY_THEME = "KEY_THEME";
    private static final int DEFAULT_CHANNEL = 0;
    private static final String KEY_CHANNEL = "KEY_CHANNEL";

    /**
     * originalTheme is the reference that isSame compares against and that reset restores;
     * editedTheme is the working copy that every color change writes to.
     */
    public Theme originalTheme, editedTheme;
    public ImageView oldColorView, newColorView;
    /**
     * Index of the selected channel; it picks both the editedTheme color slot and the row in
     * colorItems.
     */
    public int channel;
    public final ColorItem[] colorItems = new ColorItem[6];
    /**
     * Grid cells 0 to length-1 show these colors, and one extra cell after them opens the color
     * picker.
     */
    public final int[] presetColors = ThemePresets.paletteColors;
    public ColorAdapter adapter;

    // Lets the dialog listeners leave without the unsaved-changes check.
    public static void closeWithoutSaving(BeatThemeCustomActivity activity) {
        activity.superOnBackPressed();
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_beat_theme_custom;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the edited theme is saved; the original is read from the intent again on
        // recreation.
        outState.putParcelable(KEY_THEME, editedTheme);
        outState.putInt(KEY_CHANNEL, channel);
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // With no intent or no theme extra, the default preset becomes the reference.
        Theme theme = intent != null ? (Theme) intent.getParcelableExtra(KEY_THEME) : null;
        originalTheme = theme != null ? theme : ThemePresets.defaultTheme;
        if (savedInstanceState != null) {
            // A restored bundle without a theme leaves editedTheme null, so the copy below still
            // runs.
            editedTheme = (Theme) savedInstanceState.getParcelable(KEY_THEME);
            channel = savedInstanceState.getInt(KEY_CHANNEL, DEFAULT_CHANNEL);
        } else {
            channel = DEFAULT_CHANNEL;
        }
        if (editedTheme == null) {
            // Edits go to a separate copy so originalTheme keeps the values used for change
            // detection and reset.
            editedTheme = originalTheme.copy();
        }
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back_beat_maker);
        toolbar.setTitle("");
        toolbar.setNavigationOnClickListener(view12 -> onBackPressed());
        View titleLayout = toolbar.findViewById(R.id.title_layout);
        View menuReset = titleLayout.findViewById(R.id.menu_reset);
        View menuSave = titleLayout.findViewById(R.id.menu_save);
        // Both menu buttons get a 16dp rounded background that is transparent at rest with a
        // translucent white ripple.
        menuReset.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(this, 16), Color.TRANSPARENT, 0x33FFFFFF));
        menuSave.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(this, 16), Color.TRANSPARENT, 0x33FFFFFF));
        menuReset.setOnClickListener(this);
        menuSave.setOnClickListener(this);

        View beatItems = view.findViewById(R.id.beat_items);
        // Row i shows theme color i and engine track i, so the order of these ids sets the channel
        // numbering.
        colorItems[0] = new ColorItem(beatItems.findViewById(R.id.ch_item_0));
        colorItems[1] = new ColorItem(beatItems.findViewById(R.id.ch_item_1));
        colorItems[2] = new ColorItem(beatItems.findViewById(R.id.ch_item_2));
        colorItems[3] = new ColorItem(beatItems.findViewById(R.id.ch_item_3));
        colorItems[4] = new ColorItem(beatItems.findViewById(R.id.ch_item_4));
        colorItems[5] = new ColorItem(beatItems.findViewById(R.id.ch_item_5));

        View customColors = view.findViewById(R.id.custom_colors);
        oldColorView = customColors.findViewById(R.id.old_color);
        newColorView = customColors.findViewById(R.id.new_color);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        recyclerView.setLayoutManager(layoutManager);
        int dp10 = DensityUtil.dpToPx(this, 10);
        recyclerView.addItemDecoration(new GridSpacingDecoration(layoutManager, dp10, dp10));
        recyclerView.setAdapter(adapter = new ColorAdapter());

        // Each row is titled with the matching track's filePath, so tracks must hold at least six
        // entries.
        AudioChannel[] tracks = ZenmeViaEngine.getInstance().tracks;
        for (int i = 0; i < colorItems.length; i++) {
            ColorItem item = colorItems[i];
            int color = editedTheme.getColor(i);
            String originalName = tracks[i].filePath;
            item.setItemColor(this, color);
            item.titleView.setTextColor(Color.BLACK);
            item.titleView.setText(originalName);
            View beatView = item.beatView;
            // beat_view may be either of two widget types, and each gets a fixed black preview so
            // only the row background shows the theme color.
            if (beatView instanceof BeatView) {
                BeatView view1 = (BeatView) beatView;
                view1.setDefaultColor(Color.BLACK);
                view1.setBeatCount(8);
            } else if (beatView instanceof BeatProgressView) {
                BeatProgressView progressView = (BeatProgressView) beatView;
                progressView.setBackgroundColor(Color.BLACK);
                progressView.setProgressColor(-1);
                progressView.setProgress(0.5f);
            }
        }
        // force is true because channel already holds this value and the early return would
        // otherwise skip the first sync of swatches and grid.
        selectChannel(channel, true);
    }

    /**
     * Updates the model first, then the new swatch, the row background and finally the grid
     * selection, which reads the color back from editedTheme.
     */
    public final void applyColor(int color) {
        editedTheme.setColor(channel, color);
        ImageViewCompat.setImageTintList(newColorView, ColorStateList.valueOf(color));
        colorItems[channel % colorItems.length].setItemColor(this, color);
        adapter.refreshSelection();
    }

    public final void selectChannel(int newChannel, boolean force) {
        // Negative indices become 0.
        newChannel = Math.max(DEFAULT_CHANNEL, Math.min(colorItems.length, newChannel));
        // Without force, tapping the selected row again does nothing.
        if (!force && channel == newChannel) {
            return;
        }
        channel = newChannel;
        for (int i = 0; i < colorItems.length; i++) {
            ColorItem item = colorItems[i];
            item.itemView.setSelected(newChannel == i);
        }
        // The old swatch always shows the reference color for this channel and the new swatch the
        // edited one.
        ImageViewCompat.setImageTintList(oldColorView, ColorStateList.valueOf(originalTheme.getColor(channel)));
        ImageViewCompat.setImageTintList(newColorView, ColorStateList.valueOf(editedTheme.getColor(channel)));
        adapter.refreshSelection();
    }

    public final void saveCustomTheme() {
        ThemeManager.getInstance();
        // The background task receives a copy of the edited theme rather than the working
        // instance.
        Theme customTheme = editedTheme.copy();
        ThreadPool.getExecutor().execute(new TaskRunnable(customTheme, this, 1));
        // Calls the superclass directly, since this class's onBackPressed would see the unsaved
        // difference and show the discard dialog.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ch_item_0) {
            selectChannel(0, false);
        } else if (id == R.id.ch_item_1) {
            selectChannel(1, false);
        } else if (id == R.id.ch_item_2) {
            selectChannel(2, false);
        } else if (id == R.id.ch_item_3) {
            selectChannel(3, false);
        } else if (id == R.id.ch_item_4) {
            selectChannel(4, false);
        } else if (id == R.id.ch_item_5) {
            selectChannel(5, false);
        } else if (id == R.id.menu_reset) {
            // Reset only acts when something changed; copy(originalTheme) writes the reference
            // values into the existing edited instance, all six rows are repainted, and force
            // re-syncs the swatches and grid for the unchanged channel.
            if (!originalTheme.isSame(editedTheme)) {
                editedTheme.copy(originalTheme);
                for (int i = 0; i < colorItems.length; i++) {
                    colorItems[i].setItemColor(this, editedTheme.getColor(i));
                }
                selectChannel(channel, true);
            }
        } else if (id == R.id.menu_save) {
            // Saving an unchanged theme only shows a toast and stays on screen.
            if (!originalTheme.isSame(editedTheme)) {
                saveCustomTheme();
            } else {
                ToastUtils.showToastRes(this, R.string.theme_color_unchanged_tips);
            }
        }
    }

    @Override
    public final void onBackPressed() {
        // The null checks let back work even before initViews has set both themes.
        if (originalTheme == null || editedTheme == null || originalTheme.isSame(editedTheme)) {
            super.onBackPressed();
            return;
        }
        MaterialDialog.MaterialParams p = DialogBuilderFactory.createThemedBuilder(this);
        p.title = getString(R.string.no_save);
        p.message = getString(R.string.no_save_message);
        p.negativeText = getString(R.string.cancel);
        p.positiveText = getString(R.string.ok);
        // The dialog is as wide as the shorter screen side.
        p.width = ScreenUtils.getMinScreenSize(this);
        p.negativeListener = new ThemeApplyClickListener(this, p);
        p.positiveListener = new ThemeConfirmClickListener(this, p);
        MaterialDialog.showOrCreate(this, p);
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Holds the views of one channel row and registers the enclosing activity as its click
     * listener.
     */
    public final class ColorItem {
        public final View itemView;
        public final TextView titleView;
        public final View beatView;

        public ColorItem(View itemView) {
            this.itemView = itemView;
            this.titleView = itemView.findViewById(R.id.title);
            this.beatView = itemView.findViewById(R.id.beat_view);
            this.itemView.setOnClickListener(BeatThemeCustomActivity.this);
        }

        /**
         * Builds a state-list background from two 5dp rounded ripples: the color at alpha 0x80 and
         * the full color.
         */
        public final void setItemColor(BeatThemeCustomActivity activity, int color) {
            int dp5 = DensityUtil.dpToPx(activity, 5);
            int selectedColor = ColorMath.withAlpha(color, 0x80);
            StateListDrawable background = StateDrawableFactory.createCheckedStateDrawable(
                    DrawableFactory.createRippleRoundRect(dp5, selectedColor, 0x33FFFFFF),
                    DrawableFactory.createRippleRoundRect(dp5, color, 0x33FFFFFF));
            itemView.setBackground(background);
        }
    }

    /**
     * position is assigned in onBindViewHolder, so a recycled holder always acts on the cell it
     * currently shows.
     */
    public final class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView colorView;
        public int position;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.color);
            colorView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // A preset cell that is already selected is ignored, so re-tapping it does not rewrite
            // the same color.
            if (position < presetColors.length) {
                if (!colorView.isSelected()) {
                    applyColor(presetColors[position]);
                }
            } else {
                // The picker cell opens ColorPickerDialog seeded with the current channel's edited
                // color under "KEY_DATA", but only when CommonUtils.isDebounceElapsed() returns
                // true.
                if (CommonUtils.isDebounceElapsed()) {
                    int initialColor = editedTheme.getColor(channel);
                    ColorPickerDialog dialog = new ColorPickerDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("KEY_DATA", initialColor);
                    dialog.setArguments(bundle);
                    dialog.show(getSupportFragmentManager(), null);
                }
            }
        }
    }

    public final class ColorAdapter extends RecyclerView.Adapter<ColorViewHolder> {

        public final LayoutInflater inflater;
        /**
         * Starts at -1 so no cell is selected until refreshSelection runs.
         */
        public int selectedIndex = -1;

        public ColorAdapter() {
            this.inflater = getLayoutInflater();
        }

        @Override
        public final ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.activity_beat_theme_custom_item, parent, false);
            return new ColorViewHolder(view);
        }

        @Override
        public final void onBindViewHolder(ColorViewHolder holder, int position) {
            holder.position = position;
            // Every cell gets an oval ripple foreground over its color.
            holder.colorView.setForeground(DrawableFactory.createRippleOval(Color.TRANSPARENT, 0x33FFFFFF));
            if (position < presetColors.length) {
                holder.colorView.setBackgroundResource(R.drawable.theme_custom_color);
                holder.colorView.setBackgroundTintList(ColorStateList.valueOf(presetColors[position]));
            } else {
                // The picker cell shows a sweep-gradient oval from ThemePresets.trackColors.
                GradientDrawable drawable = new GradientDrawable();
                drawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
                drawable.setShape(GradientDrawable.OVAL);
                drawable.setColors(ThemePresets.trackColors);
                holder.colorView.setBackground(drawable);
                // The tint is cleared because a recycled holder may still carry the tint from a
                // preset cell and would recolor the gradient.
                holder.colorView.setBackgroundTintList(null);
            }
            holder.colorView.setSelected(position == adapter.selectedIndex);
        }

        @Override
        public final int getItemCount() {
            // One cell per preset plus the picker cell; with 17 presets that is 18 cells, three
            // full rows of six.
            return presetColors.length + 1;
        }

        public final void refreshSelection() {
            int color = editedTheme.getColor(channel);
            // When the lookup returns -1, the picker cell (index presetColors.length) is marked
            // instead, and notifyDataSetChanged rebinds every cell so the old mark is cleared.
            selectedIndex = u_2.l(presetColors, color);
            if (selectedIndex == -1) {
                selectedIndex = presetColors.length;
            }
            notifyDataSetChanged();
        }
    }
}
