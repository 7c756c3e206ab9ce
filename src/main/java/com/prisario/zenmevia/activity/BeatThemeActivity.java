/*
 * Lists the preset themes followed by the user's saved themes in a horizontally paged carousel,
 * with the current page centered. loadData queries the theme table and onDataLoaded puts the
 * merged list in ThemeAdapter, then jumps to the active theme. Each page previews six channel
 * swatches in the theme's colors, labeled with the audio engine's track file paths that initView
 * copies into channelNames. Tapping a side page scrolls it to the center; tapping the centered
 * page applies its theme and leaves, while its delete button asks for confirmation. A ThemeEvent
 * reloads the whole list, and the customize button opens BeatThemeCustomActivity with the centered
 * theme.
 */
package com.prisario.zenmevia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.audio.AudioChannel;
import app.audio.ZenmeViaEngine;
import app.audio.ThemeManager;
import app.beat.DialogBuilderFactory;
import app.beat.db.DatabaseManager;
import app.beat.db.ThemeDao;
import app.beat.event.ThemeEvent;
import app.pager.NoopPageListener;
import app.preset.ThemePresets;
import app.score.StorageUtil;
import app.util.CommonUtils;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.LogUtils;
import app.util3.ScreenUtils;

import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.zenmevia.entity.Theme;
import com.prisario.zenmevia.view.BeatProgressView;
import com.prisario.zenmevia.view.BeatView;

import dialog3.MaterialDialog;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

public class BeatThemeActivity extends BaseBeatActivity implements View.OnClickListener {

  public final static int DEFAULT_VALUE = 0;
  /**
   * One label per swatch, indexed like channel0 to channel5; initView copies the engine's tracks
   * in order, so there must be no more than six, and unfilled slots stay null.
   */
  public final String[] channelNames = new String[6];
  public ViewPager2 viewPager;
  public ThemeAdapter themeAdapter;

  @Override
  public final Object loadData(Object backPrams) {
    // Built as a new list, so the addAll below adds to this copy rather than to the list returned
    // by ThemePresets.
    List<Theme> themes = new ArrayList<>(ThemePresets.getThemes());
    final ThemeDao themeDao = DatabaseManager.getThemeDao();
    List<Theme> customThemes = new ArrayList<>();
    Cursor cursor = null;
    try {
      // Ascending creation date puts the oldest custom theme right after the presets and the
      // newest last, which fixes their page numbers.
      cursor = themeDao.getDatabase().rawQuery("select * from theme order by create_date asc", null);
      if (cursor != null && cursor.getCount() > 0) {
        while (cursor.moveToNext()) {
          customThemes.add(ThemeDao.themeFromCursor(cursor));
        }
      }
    } catch (Exception e) {
      boolean debug = LogUtils.DEBUG;
    } finally {
      // Runs on success and failure alike, so the cursor is closed and the DAO released even when
      // the query throws.
      StorageUtil.closeQuietly(cursor);
      themeDao.release();
    }
    themes.addAll(customThemes);
    return themes;
  }

  @Override
  public final void onDataLoaded(Object backPrams, Object data) {
    // The data is the List<Theme> returned by loadData.
    final List<Theme> themes = (List<Theme>) data;
    themeAdapter.themes = themes;
    themeAdapter.notifyDataSetChanged();

    final ViewPager2 viewPager = BeatThemeActivity.this.viewPager;
    // With no active theme the default preset counts as selected, the same fallback that
    // onBindViewHolder uses for the checkbox.
    Theme theme = ThemeManager.getInstance().theme;
    if (theme == null) {
      theme = ThemePresets.defaultTheme;
    }
    // Lookup relies on Theme.equals; false jumps to the page without a scroll animation.
    int index = themes.indexOf(theme);
    viewPager.setCurrentItem(index, false);
  }

  @Override
  public final boolean isFullScreen() {
    return true;
  }

  @Override
  public final int getLayoutId() {
    return R.layout.activity_beat_theme;
  }

  @Override
  public final void onEvent(Object event) {
    super.onEvent(event);
    if (event instanceof ThemeEvent) {
      reloadData();
    }
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.menu_custom) {
      // Ignores taps arriving before the debounce interval passes, so a fast double tap cannot
      // open the editor twice.
      if (!CommonUtils.isDebounceElapsed()) {
        return;
      }
      // May be null when the list is empty or the pager position is out of range; it is still put
      // in the Intent.
      final Theme theme = themeAdapter.safeCurrent();
      final Intent intent = new Intent(this, BeatThemeCustomActivity.class);
      intent.putExtra("KEY_THEME", theme);
      startActivity(intent);
    }
  }

  @Override
  public final void initView(View rootView, @Nullable Bundle savedInstanceState) {
    final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.vector_back_beat_maker);
    toolbar.setTitle("");
    toolbar.setNavigationOnClickListener(v -> onBackPressed());
    final View custommize = toolbar.findViewById(R.id.title_layout).findViewById(R.id.menu_custom);
    custommize.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(this, 16f), Color.TRANSPARENT, 0x33FFFFFF));
    custommize.setOnClickListener(this);

    final AudioChannel[] channels = ZenmeViaEngine.getInstance().tracks;
    for (int i = 0; i < channels.length; i++) {
      AudioChannel channel = channels[i];
      channelNames[i] = channel.filePath;
    }

    viewPager = rootView.findViewById(R.id.view_pager);
    // Keeps the two pages on each side laid out, so the neighbours showing in the side padding are
    // already bound.
    viewPager.setOffscreenPageLimit(2);
    final int pageMarginPx = DensityUtil.dpToPx(this, 0);

    viewPager.addItemDecoration(new ThemeItemDecoration(pageMarginPx));
    viewPager.setPageTransformer(new NoopPageListener());

    // ViewPager2 holds its pages in an internal RecyclerView as its first child; the padding is
    // set there.
    final RecyclerView recyclerView = (RecyclerView) viewPager.getChildAt(0);
    final float itemWidth = getResources().getDimension(R.dimen.beat_theme_item_width);
    final DisplayMetrics metrics = ScreenUtils.getDisplayMetrics(this, false);
    // Padding is half of what the item leaves free on the longer screen side, which centers the
    // current page; for example, a 2400 px side and an 800 px item give 800 px on each side.
    final int recyclerPadding = (int) ((Math.max(metrics.heightPixels, metrics.widthPixels) - itemWidth) / 2);
    recyclerView.setPadding(recyclerPadding, 0, recyclerPadding, 0);
    // Lets the neighbouring pages draw inside the padding instead of being clipped at it.
    recyclerView.setClipToPadding(false);
    themeAdapter = new ThemeAdapter();
    viewPager.setAdapter(themeAdapter);

    // Called after the adapter is set, because onDataLoaded writes into themeAdapter.
    reloadData();
  }


  public final class ThemeAdapter extends RecyclerView.Adapter<ThemeViewHolder> {

    public final LayoutInflater inflater = getLayoutInflater();
    public List<Theme> themes;

    @NonNull
    @Override
    public ThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ThemeViewHolder(inflater.inflate(R.layout.activity_beat_theme_item, parent, false));
    }

    @Override
    public int getItemCount() {
      // themes is null until the first onDataLoaded.
      return CollectionUtils.sizeOf(themes);
    }

    @Override
    public void onBindViewHolder(@NonNull ThemeViewHolder holder, int position) {
      final Theme theme = themes.get(position);
      holder.theme = theme;
      // Only saved custom themes can be deleted; presets hide the button.
      holder.deleteButton.setVisibility(theme.isPreset() ? View.GONE : View.VISIBLE);

      Theme currentTheme = ThemeManager.getInstance().theme;
      if (currentTheme == null) {
        currentTheme = ThemePresets.defaultTheme;
      }
      final boolean selected = currentTheme.equals(theme);
      holder.checkBox.setSelected(selected);

      // Pages are numbered from 1 and padded to two digits: position 0 gives "Theme 01" and
      // position 11 gives "Theme 12".
      final int titleIndex = position + 1;
      final String title = titleIndex < 10 ?
          getString(R.string.theme) + " " + "0" + titleIndex
          : getString(R.string.theme) + " " + titleIndex;
      holder.titleView.setText(title);

      final String[] channelNames = BeatThemeActivity.this.channelNames;
      holder.channel0.bindChannel(BeatThemeActivity.this, theme.getColor0(), channelNames[0]);
      holder.channel1.bindChannel(BeatThemeActivity.this, theme.getColor1(), channelNames[1]);
      holder.channel2.bindChannel(BeatThemeActivity.this, theme.getColor2(), channelNames[2]);
      holder.channel3.bindChannel(BeatThemeActivity.this, theme.getColor3(), channelNames[3]);
      holder.channel4.bindChannel(BeatThemeActivity.this, theme.getColor4(), channelNames[4]);
      holder.channel5.bindChannel(BeatThemeActivity.this, theme.getColor5(), channelNames[5]);
    }

    // Theme on the current page, or null if there is none
    Theme safeCurrent() {
      int position;
      if (!CollectionUtils.isEmpty(themes)
          && !CollectionUtils.isOutOfBounds(position = viewPager.getCurrentItem(), themes)) {
        return themes.get(position);
      } else {
        return null;
      }
    }
  }

  public static final class ChannelHolder {
    public final View root;
    public final TextView title;
    public final View beatView;

    public ChannelHolder(View root) {
      this.root = root;
      title = root.findViewById(R.id.title);
      beatView = root.findViewById(R.id.beat_view);
    }

    /**
     * Paints the swatch with a 5 dp rounded fill in the theme color, then draws a black title and
     * black and white beat marks on top.
     */
    public final void bindChannel(Context context, @ColorInt int color, String title) {
      final GradientDrawable background = DrawableFactory.createRoundRect(DensityUtil.dpToPx(context, 5), color);
      root.setBackground(background);

      final TextView titleView = this.title;
      titleView.setTextColor(Color.BLACK);
      titleView.setText(title);

      View beatView = this.beatView;
      // The beat_view may be either view type, depending on the layout; a BeatView shows eight
      // beats, and a progress view shows a fixed half-filled bar.
      if (beatView instanceof BeatView) {
        final BeatView beatBar = (BeatView) beatView;
        beatBar.setDefaultColor(Color.BLACK);
        beatBar.setBeatCount(8);
      } else if (beatView instanceof BeatProgressView) {
        final BeatProgressView beatProgressView = (BeatProgressView) beatView;
        beatProgressView.setBackgroundColor(Color.BLACK);
        beatProgressView.setProgressColor(Color.WHITE);
        beatProgressView.setProgress(0.5f);
      }
    }
  }

  public final class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final BeatThemeActivity activity = BeatThemeActivity.this;
    public Theme theme;
    public final TextView titleView;
    public final ImageView deleteButton;
    public final ImageView checkBox;

    public final ChannelHolder channel0;
    public final ChannelHolder channel1;
    public final ChannelHolder channel2;
    public final ChannelHolder channel3;
    public final ChannelHolder channel4;
    public final ChannelHolder channel5;

    public ThemeViewHolder(@NonNull View itemView) {
      super(itemView);
      deleteButton = itemView.findViewById(R.id.delete);
      checkBox = itemView.findViewById(R.id.checkbox);
      titleView = itemView.findViewById(R.id.item_title);

      deleteButton.setOnClickListener(this);
      itemView.setOnClickListener(this);

      channel0 = new ChannelHolder(itemView.findViewById(R.id.ch_item_0));
      channel1 = new ChannelHolder(itemView.findViewById(R.id.ch_item_1));
      channel2 = new ChannelHolder(itemView.findViewById(R.id.ch_item_2));
      channel3 = new ChannelHolder(itemView.findViewById(R.id.ch_item_3));
      channel4 = new ChannelHolder(itemView.findViewById(R.id.ch_item_4));
      channel5 = new ChannelHolder(itemView.findViewById(R.id.ch_item_5));
    }

    @Override
    public final void onClick(View v) {
      final int position = getBindingAdapterPosition();
      // Only the centered page reacts; a tap on any other page just scrolls it to the center and
      // stops.
      if (viewPager.getCurrentItem() != position) {
        viewPager.setCurrentItem(position);
        return;
      }
      if (v == deleteButton) {
        final Theme currentTheme = theme;
        MaterialDialog.MaterialParams params = DialogBuilderFactory.createThemedBuilder(BeatThemeActivity.this);
        params.title = getString(R.string.delete);
        params.message = getString(R.string.delete_theme_message);
        params.negativeText = getString(R.string.cancel);
        params.positiveText = getString(R.string.ok);
        // Dialog width is the smaller screen dimension, so it fits in either orientation.
        params.width = ScreenUtils.getMinScreenSize(BeatThemeActivity.this);
        // The listener gets this holder, the dialog params and the theme captured above.
        params.positiveListener = new ThemeDeleteListener(this, params, currentTheme);
        MaterialDialog.showOrCreate(BeatThemeActivity.this, params);
      } else {
        // Marks the checkbox and applies the theme before leaving the screen.
        checkBox.setSelected(true);
        ThemeManager.getInstance().setTheme(theme, false);
        onBackPressed();
      }
    }
  }
}
