/*
 * Shows one deck's sampler pads as a looping pager of four-pad rows and plays samples through this
 * deck's SoundPoolManager. showSamplerGroup splits the group's items into rows and sizes the
 * adapter so the pager can be swiped far in either direction. Each page position is folded back
 * onto a row with modulo. Group changes arrive through the playlist manager's listener list and
 * are applied only for this deck's index. Finish callbacks from the sound pool release the
 * matching pad. The volume bar and master switch write straight into the sound pool, and the
 * selected page is saved per deck so the constructor can restore it.
 */
package app.effect.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.viewpager.widget.ViewPager;

import app.consent.Utils;
import app.core.LocalPreference;
import app.core.VibrationHelper;
import app.effect.PlayerManager;
import app.effect.SoundPoolManager;
import app.events2.AudioPlaylistManager;
import app.events2.PlaylistObserver;
import app.util3.ContextUtils;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.samples.SamplerGroup;
import com.prisario.mix.samples.SamplerItem;
import com.prisario.mix.view.CustomSeekBar;
import com.prisario.mix.view.SelectBox;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pager.PageAdapter;

import sampler.playback.GroupChangedEvent;
import sampler.playback.SamplerManager;

public final class SamplesPanel extends ContainerPanel<MainActivity> implements CustomSeekBar.OnProgressChangeListener, SelectBox.SelectChangedListener, View.OnClickListener, ViewPager.OnPageChangeListener, PlaylistObserver, SoundPoolManager.FinishListener {
    /**
     * View ids of the four pads in each page, in row order; both SampleViewHolder and SampleRow
     * assume four slots.
     */
    public static final int[] SAMPLE_BUTTON_IDS = new int[]{R.id.samples_1, R.id.samples_2, R.id.samples_3, R.id.samples_4};
    /**
     * Pad backgrounds, cycled by the item's position in the whole group.
     */
    public static final int[] SAMPLE_BACKGROUNDS = new int[]{R.drawable.sample_bg_selector_1, R.drawable.sample_bg_selector_2, R.drawable.sample_bg_selector_3, R.drawable.sample_bg_selector_4, R.drawable.sample_bg_selector_5, R.drawable.sample_bg_selector_6, R.drawable.sample_bg_selector_7};
    public final int playerIndex;
    public final ViewPager viewPager;
    public final TextView titleView;
    public final SoundPoolManager player;
    public final SamplePagerAdapter adapter;

    public SamplesPanel(MainActivity activity, ViewGroup layout, boolean left) {
        super(activity, layout, left ? R.layout.activity_main_samples_layout_left : R.layout.activity_main_samples_layout_right, left);
        playerIndex = left ? 0 : 1;
        PlayerManager playerManager = PlayerManager.getInstance();
        int samplerIndex = playerIndex < 0 ? 0 : playerIndex;
        SoundPoolManager[] samplers = playerManager.effects;
        // Index 0 is the left deck and 1 the right; the modulo keeps the lookup inside the sound
        // pool array.
        player = samplers[samplerIndex % samplers.length];
        view.findViewById(R.id.arrow_left).setOnClickListener(this);
        view.findViewById(R.id.arrow_right).setOnClickListener(this);
        CustomSeekBar seekBar = view.findViewById(R.id.seekbar_samples);
        // 展示声效音量刻度
        seekBar.scaleMin = 0;
        // The volume bar shows ten marks from 0 to 10.
        seekBar.scaleMax = 10;
        seekBar.setOnSeekBarChangeListener(this);
        SelectBox selectBox = view.findViewById(R.id.samples_switch);
        selectBox.setOnSelectChangedListener(this);
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(this);
        adapter = new SamplePagerAdapter();
        viewPager.setAdapter(adapter);
        view.findViewById(R.id.btn_more_samplers).setOnClickListener(this);
        int themeColor = ContextUtils.getColorCompat(activity, left ? R.color.theme_color_left : R.color.theme_color_right);
        ImageView iconView = view.findViewById(R.id.btn_more_samplers_image);
        ImageViewCompat.setImageTintList(iconView, ColorStateList.valueOf(themeColor));
        titleView = view.findViewById(R.id.btn_more_samplers_text);
        titleView.setTextColor(themeColor);

        // 显示当前分组
        SamplerGroup[] groups = SamplerManager.getInstance().groups;
        // The deck index also picks the starting sampler group, wrapped by the number of groups.
        int groupIndex = this.playerIndex;
        SamplerGroup group = groups[groupIndex % groups.length];
        // On first display the saved page for this deck is restored.
        showSamplerGroup(group, true);
        // 数字音量全局开关
        selectBox.setSelected(player.applyMaster);
        // 音量进度
        seekBar.setProgress((int) (seekBar.getMax() * player.baseVolume));
        // 注册采样组切换监听
        AudioPlaylistManager.getInstance().audioListeners.add(this);
        // 注册采样盒播放结束监听
        ArrayList<SoundPoolManager.FinishListener> observers = player.listeners;
        // The check keeps the panel from being registered twice on the same sound pool.
        if (!observers.contains(this)) {
            observers.add(this);
        }
    }

    @Override public void onRefresh() {
    }

    @Override public void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // The bar position becomes the sound pool's base volume, for example 30 of 100 gives
            // 0.3, and applyVolume pushes it to playback.
            float fraction = progress / (float) seekBar.getMax();
            player.baseVolume = fraction;
            player.applyVolume();
            VibrationHelper.getInstance().vibrate();
        }
    }

    /**
     * Releases the first pad in each page holder whose tag equals the finished sample's key, so
     * every page showing that sample is updated.
     */
    @Override public void onFinished(String key) {
        // 松开与该 key 对应的按钮
        for (PageAdapter.PageHolder holder : adapter.holders) {
            SampleViewHolder sampleHolder = (SampleViewHolder) holder;
            for (int i = 0; i < 4; i++) {
                TextView button = sampleHolder.buttons[i];
                if (Utils.objectsEqual(button.getTag(), key)) {
                    button.setPressed(false);
                    break;
                }
            }
        }
    }

    @Override public void onItemChanged(Object mode) {
        if (mode instanceof GroupChangedEvent) {
            GroupChangedEvent event = ((GroupChangedEvent) mode);
            // Events for the other deck are ignored; a group change resets the pager to the first
            // row rather than the saved page.
            if (this.playerIndex == event.index) {
                showSamplerGroup(event.group, false);
            }
        }
    }

    @Override public void onSelectChanged(boolean byUser, boolean selected) {
        if (byUser) {
            // Only user switches change the master flag, so the constructor's setSelected does not
            // trigger playback changes.
            player.applyMaster = selected;
            player.applyVolume();
        }
    }

    public void showSamplerGroup(SamplerGroup group, boolean needRestore) {
        // 显示组名
        if ("preset_id".equals(group.id)) {
            // The "preset_id" group shows the more samplers label instead of its own title.
            titleView.setText(R.string.more_samplers);
        } else {
            titleView.setText(group.title);
        }
        // 刷新数据
        List<SamplerItem> samplerItems = group.items;
        int itemLength = samplerItems.size();

        ArrayList<SampleRow> data = new ArrayList<>();
        int rowSize = 4;
        // Rounds up to whole rows of four: for example, 10 items give 3 rows, with items 8 and 9
        // in the last row and its two remaining slots null.
        int rowCount = (itemLength + (rowSize - 1)) / rowSize;
        for (int i = 0; i < rowCount; i++) {
            SampleRow row = new SampleRow();
            row.startIndex = i * rowSize;
            for (int j = 0; j < rowSize; j++) {
                int index = row.startIndex + j;
                if (index < itemLength) {
                    row.items[j] = samplerItems.get(index);
                } else {
                    row.items[j] = null;
                }
            }
            data.add(row);
        }
        adapter.rows = data;
        int rowTotal = data.size();
        if (rowTotal > 0) {
            // Each row is repeated 100 times and the pager starts in the middle, so 3 rows give
            // 300 pages starting at 150, where 150 % 3 selects row 0.
            adapter.count = rowTotal * 100;
            adapter.offset = 50 * rowTotal;
        } else {
            adapter.count = 0;
            adapter.offset = 0;
        }
        adapter.notifyDataSetChanged();
        // Pages already created are rebound at once so visible pads show the new group.
        for (PageAdapter.PageHolder holder : adapter.holders) {
            ArrayList<SampleRow> rows = adapter.rows;
            SampleRow row = rows.get(holder.position % rows.size());
            ((SampleViewHolder) holder).bind(row);
        }
        // 显示指定页
        if (needRestore) {
            // The saved value is the full pager position; with 3 rows a saved 151 becomes 151 % 3
            // = 1, giving page 151, the same row as before.
            int lastIndex = LocalPreference.getInstance().getInt("key_sample_page_index_" + (playerIndex), 0);
            viewPager.setCurrentItem(adapter.offset + (data.isEmpty() ? 0 : lastIndex % data.size()), false);
        } else {
            viewPager.setCurrentItem(adapter.offset, false);
        }
    }

    @Override public void onClick(View view) {
        int id = view.getId();
        if (view.getId() == R.id.btn_more_samplers) {
            Context context = activity;
            Intent intent = new Intent(context, ActivitySamplerStore.class);
            intent.putExtra("KEY_PLAYER_INDEX", playerIndex);
            context.startActivity(intent);
        } else if (id == R.id.arrow_left) {
            // The arrows move one page while keeping within 0 and count - 1.
            int nextIndex = viewPager.getCurrentItem() - 1;
            if (nextIndex >= 0) {
                viewPager.setCurrentItem(nextIndex);
            }
        } else if (id == R.id.arrow_right) {
            int nextIndex = viewPager.getCurrentItem() + 1;
            if (nextIndex < adapter.count) {
                viewPager.setCurrentItem(nextIndex);
            }
        }
    }

    @Override public void onPageScrolled(int position, float offset, int offsetPixel) {
    }

    /**
     * Stores the raw pager position per deck, which showSamplerGroup folds back onto a row on the
     * next start.
     */
    @Override public void onPageSelected(int index) {
        LocalPreference.getInstance().setValue(index, "key_sample_page_index_" + (left ? 0 : 1));
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    /**
     * One page of pads: up to four items and the group index of the first one, which sets the
     * background colours.
     */
    public static final class SampleRow {
        public final SamplerItem[] items = new SamplerItem[4];
        public int startIndex;

        /**
         * Rows match when they have the same start index and the same items in each slot; the
         * adapter uses this to decide whether a page needs rebinding.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }

            SampleRow sampleRow = (SampleRow) obj;

            if (startIndex != sampleRow.startIndex) {
                return false;
            }
            return Arrays.equals(items, sampleRow.items);
        }
    }

    public final class SamplePagerAdapter extends PageAdapter {

        /**
         * Created in the instance initializer from the outer panel's activity.
         */
        public final LayoutInflater inflater;
        /**
         * Rows of the current group; page position % rows.size() picks the row for any page.
         */
        public ArrayList<SampleRow> rows;
        /**
         * Middle page where showing a group starts, 50 times the row count.
         */
        public int offset;
        /**
         * Total page count, 100 times the row count, or 0 for an empty group.
         */
        public int count;

        {
            inflater = activity.getLayoutInflater();
        }

        @Override public PageHolder createHolder(ViewGroup parent) {
            View view = inflater.inflate(R.layout.activity_main_samples_item, parent, false);
            return new SampleViewHolder(view);
        }

        /**
         * A page stays as it is only while its bound row equals the row its position now maps to;
         * with no rows no page is valid.
         */
        @Override public boolean isHolderValid(PageHolder holder) {
            if (rows.isEmpty()) {
                return false;
            }
            SampleRow oldRow = rows.get(holder.position % rows.size());
            SampleViewHolder sampleHolder = (SampleViewHolder) holder;
            return Utils.objectsEqual(oldRow, sampleHolder.row);
        }

        @Override public void bindHolder(PageHolder holder) {
            SampleViewHolder sampleHolder = (SampleViewHolder) holder;
            SampleRow newRow = rows.get(holder.position % rows.size());
            sampleHolder.bind(newRow);
        }

        @Override public int getCount() {
            return count;
        }
    }

    /**
     * One pager page holding four pad buttons; it plays a pad's sample on touch and keeps it
     * pressed while playing.
     */
    public final class SampleViewHolder extends PageAdapter.PageHolder implements View.OnTouchListener, View.OnClickListener {
        public final TextView[] buttons = new TextView[4];
        public SampleRow row;

        public SampleViewHolder(View view) {
            super(view);
            for (int i = 0; i < buttons.length; i++) {
                int index = i;
                TextView textBtn = view.findViewById(SAMPLE_BUTTON_IDS[index]);
                buttons[index] = textBtn;
            }

        }

        // 根据参数刷新按钮
        public void bind(SampleRow row) {
            // The row is kept so the adapter can later compare it with the current data.
            this.row = row;
            for (int i = 0; i < buttons.length; i++) {
                TextView button = buttons[i];
                SamplerItem item = row.items[i];
                if (item != null) {
                    int index = row.startIndex + i;
                    button.setVisibility(View.VISIBLE);
                    button.setText(item.title);
                    // The colour depends on the item's index in the whole group, for example item
                    // 9 uses 9 % 7 = 2, the third background.
                    button.setBackgroundResource(SAMPLE_BACKGROUNDS[index % SAMPLE_BACKGROUNDS.length]);
                    button.setTag(item.url);
                    // The URL tag identifies the pad to onClick, onTouch and onFinished; pads
                    // still playing stay pressed after rebinding.
                    button.setPressed(player.playingPaths.contains(item.url));
                    button.setOnClickListener(this);
                    button.setOnTouchListener(this);
                } else {
                    // Empty slots stay in the layout but hidden, and their tags are cleared so
                    // clicks and finish events skip them.
                    button.setVisibility(View.INVISIBLE);
                    button.setBackground(null);
                    button.setTag(null);
                    button.setPressed(false);
                }
            }
        }

        @Override public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof String) {
                // The pad is marked pressed only if the sound pool accepts the sample.
                boolean success = player.play((String) tag);
                if (success) {
                    view.setPressed(true);
                }
            }
        }

        /**
         * Playback starts as soon as the finger goes down, not on release.
         */
        @Override public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // 按下播放
                Object tag = view.getTag();
                if (tag instanceof String) {
                    boolean success = player.play((String) tag);
                    if (success) {
                        view.setPressed(true);
                    }
                }
            }
            // Consuming every event keeps the view's own touch handling from clearing the pressed
            // state; onFinished releases the pad instead.
            return true;
        }
    }
}
