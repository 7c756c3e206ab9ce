/*
 * Shows one channel's cue points as pages of four slots in a ViewPager and lets the user set, jump
 * to, hold and clear them. The cue list and edit state flow from CueController through refreshCues
 * into CuesAdapter, which binds each page's CueSlots. Each slot's press handler writes back to the
 * controller, which syncs, saves and notifies its listeners. The clear button's selected flag is
 * the shared edit-mode switch: onClick toggles it, refreshCues reads it, and both the adapter
 * binding and CueSlot.onPressChanged change behaviour on it.
 */
package app.effect.ui;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.view.CustomViewPager;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import app.effect.AudioPlayer;
import app.effect.PlayerManager;
import app.startup2.EmptyEffectHolder;
import app.util3.CollectionUtils;
import app.util3.TimeUtils;
import cue.CueController;
import cue.CuePoint;
import cue.HoldTouchListener;
import cue.PressCallback;
import pager.PageAdapter;

public final class CuesPage extends ContainerPanel<MainActivity> implements View.OnClickListener {
    /**
     * View ids of the four slots on each page; CueSlotHolder creates its slots in this order, so
     * slot i on a page shows cue offset + i.
     */
    public static final int[] cueSlotIds = {
            R.id.cues_1,
            R.id.cues_2,
            R.id.cues_3,
            R.id.cues_4
    };

    /**
     * Eight background selectors, one per cue index 0..7, chosen in bindHolder by cueIndex % 8.
     */
    public static final int[] cueBackgrounds = {
            R.drawable.cues_bg_1_selector,
            R.drawable.cues_bg_2_selector,
            R.drawable.cues_bg_3_selector,
            R.drawable.cues_bg_4_selector,
            R.drawable.cues_bg_5_selector,
            R.drawable.cues_bg_6_selector,
            R.drawable.cues_bg_7_selector,
            R.drawable.cues_bg_8_selector
    };

    /**
     * The left panel uses channel 0 and the right panel channel 1; the cue list, current cue and
     * player host all come from this controller.
     */
    public final CueController cueManager;
    public final TextView clearButton;
    public final CustomViewPager viewPager;
    public final CuesAdapter adapter;

    public CuesPage(final MainActivity activity, final ViewGroup parent, boolean isLeft) {
        super(activity, parent, R.layout.activity_main_cues_layout, isLeft);

        cueManager = PlayerManager.getInstance().getChannel(isLeft ? 0 : 1).pitchEffect;

        ImageView arrowLeft = view.findViewById(R.id.arrow_left);
        ImageView arrowRight = view.findViewById(R.id.arrow_right);
        // Page changes are driven by these arrows through onClick.
        arrowLeft.setOnClickListener(this);
        arrowRight.setOnClickListener(this);

        clearButton = view.findViewById(R.id.clear);
        // The right panel gets the right-hand theme for the clear button and the arrow tints; the
        // left keeps the layout defaults.
        if (!isLeft) {
            clearButton.setBackgroundResource(R.drawable.cues_clear_bg_selector_right);
            clearButton.setTextColor(activity.getResources().getColorStateList(R.color.cues_clear_text_color_selector_right));

            int themeColor = activity.getResources().getColor(R.color.theme_color_right);
            arrowLeft.setColorFilter(themeColor);
            arrowRight.setColorFilter(themeColor);
        }
        clearButton.setOnClickListener(this);
        // Selected means edit (delete) mode; the panel starts outside it.
        clearButton.setSelected(false);

        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin((int) activity.getResources().getDimension(R.dimen.cues_item_margin));
        viewPager.setScrollable(false);
        adapter = new CuesAdapter();
        viewPager.setAdapter(adapter);
        // getCount is Integer.MAX_VALUE and pages alternate between cues 0..3 and 4..7 by parity,
        // so page 4096 (even) shows cues 0..3 with room to step left; one left step shows page
        // 4095, cues 4..7.
        viewPager.setCurrentItem(4096, false);

        // Binds the initial state so the clear button and slots match the saved cues from the
        // start.
        refreshCues(cueManager, cueManager.cueList, cueManager.currentCue);
    }

    /**
     * 刷新Cues列表
     */
    public void refreshCues(CueController player, ArrayList cueList, CuePoint cuePoint) {
        // The clear button is enabled only while at least one cue has a saved position (position
        // >= 0); an empty or all-unset list disables it.
        boolean hasActiveCue = false;
        ArrayList<CuePoint> list = cueManager.cueList;
        for (CuePoint cue : list) {
            if (cue.position >= 0) {
                hasActiveCue = true;
                break;
            }
        }

        clearButton.setEnabled(hasActiveCue);
        // Leaves edit mode when nothing remains to clear, e.g. after deleting the last set cue, so
        // the text returns to Clear and slots stop showing delete icons.
        if (!clearButton.isEnabled()) {
            clearButton.setSelected(false);
        }
        boolean edit = clearButton.isSelected();
        clearButton.setText(edit ? R.string.done : R.string.clear);

        // The adapter keeps the list and edit flag as plain fields; bindHolder reads them when
        // pages are bound after this change notification.
        adapter.cueList = cueList;
        adapter.inEditMode = edit;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        ViewPager viewPager = this.viewPager;
        switch (id) {
            case R.id.arrow_left: {
                int item = viewPager.getCurrentItem();
                int left = item - 1;
                // Keeps the index non-negative; from the start page 4096 there are 4096 steps to
                // the left.
                if (left >= 0) {
                    viewPager.setCurrentItem(left);
                }
                return;
            }
            case R.id.arrow_right: {
                int item3 = viewPager.getCurrentItem();
                int right = item3 + 1;
                if (right < adapter.getCount()) {
                    viewPager.setCurrentItem(right);
                }
                return;
            }
            case R.id.clear: {
                TextView clearButton = this.clearButton;
                // Toggles edit mode, then refreshes so the pages bind with delete icons shown or
                // hidden.
                clearButton.setSelected(!clearButton.isSelected());
                CueController manager = this.cueManager;
                refreshCues(manager, manager.cueList, manager.currentCue);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Cue页面适配器
     */
    public final class CuesAdapter extends PageAdapter {
        public ArrayList<CuePoint> cueList;
        public boolean inEditMode;
        public final LayoutInflater inflater = activity.getLayoutInflater();

        @Override
        public int getCount() {
            // An effectively endless page count so the pager can keep stepping either way; content
            // repeats every two pages.
            return Integer.MAX_VALUE;
        }

        @Override
        public void bindHolder(PageHolder holder) {
            CueSlotHolder cueHolder = (CueSlotHolder) holder;
            ArrayList<CuePoint> list = cueList;
            boolean edit = inEditMode;
            // Even pages show cues 0..3 and odd pages cues 4..7; e.g. position 4097 gives offset
            // 4, so the slots bind cues 4, 5, 6 and 7.
            int offset = (holder.position % 2) * 4;

            for (int i = 0; i < 4; i++) {
                CueSlot slot = cueHolder.slots.get(i);
                int cueIndex = offset + i;
                // Indices past the list's end bind the shared empty cue, so a list shorter than
                // eight still fills all four slots.
                CuePoint cue = CollectionUtils.isOutOfBounds(cueIndex, list) ?
                        EmptyEffectHolder.emptyEffect :
                        list.get(cueIndex);

                slot.cue = cue;
                String label = cue.label;
                slot.nameText.setText(label);
                boolean hasPosition = cue.position >= 0;

                // A set cue shows its formatted time and stays enabled in both modes; the delete
                // icon appears only in edit mode.
                if (hasPosition) {
                    slot.view.setSelected(true);
                    slot.view.setEnabled(true);
                    slot.timeText.setVisibility(View.VISIBLE);
                    slot.deleteIcon.setVisibility(edit ? View.VISIBLE : View.GONE);
                    slot.timeText.setText(TimeUtils.formatDuration(cue.position));
                    slot.nameText.setTextColor(Color.BLACK);
                } else {
                    slot.timeText.setVisibility(View.GONE);
                    slot.deleteIcon.setVisibility(View.GONE);
                    slot.view.setSelected(false);
                    // An unset cue has nothing to delete, so in edit mode it is disabled and its
                    // name drawn in half-transparent white; otherwise it uses the cue's own
                    // colour.
                    slot.view.setEnabled(!edit);
                    slot.nameText.setTextColor(edit ? 0x80FFFFFF : cue.color);
                }

                // cueIndex is at most 7 here, so the modulo only keeps the lookup inside the
                // eight-entry table.
                int bgIndex = cueIndex % 8;
                slot.view.setBackgroundResource(CuesPage.cueBackgrounds[bgIndex]);
            }
        }

        @Override
        public boolean isHolderValid(PageHolder holder) {
            return true;
        }

        @Override
        public PageHolder createHolder(ViewGroup container) {
            View view = inflater.inflate(R.layout.activity_main_cues_page_item, container, false);
            return new CueSlotHolder(view);
        }
    }

    /**
     * Cue插槽
     */
    public final class CueSlot implements PressCallback {
        public final View view;
        public final TextView nameText;
        public final TextView timeText;
        public final ImageView deleteIcon;
        /**
         * Set in each bindHolder call; the press handler acts on whichever cue was bound last.
         */
        public CuePoint cue;

        /**
         * 构造函数
         *
         * @param itemView 视图
         */
        public CueSlot(View itemView) {
            view = itemView;
            nameText = itemView.findViewById(R.id.name);
            timeText = itemView.findViewById(R.id.time);
            deleteIcon = itemView.findViewById(R.id.delete);

            // Presses and releases reach onPressChanged through this listener.
            HoldTouchListener touchListener = new HoldTouchListener(this);
            itemView.setOnTouchListener(touchListener);
        }

        @Override
        public boolean onPressChanged(boolean pressed) {
            CuesPage panel = CuesPage.this;
            // On press, edit mode clears the cue, an unset cue records a position and a set cue
            // seeks to it; the player branches act only when it reports isActive().
            if (pressed) {
                boolean isDeleteMode = CuesPage.this.clearButton.isSelected();
                CueController manager = panel.cueManager;
                if (isDeleteMode) {
                    // Clear the saved position of this cue
                    cue.position = -1;
                    // Position -1 is the value this class treats as unset: bindHolder hides its
                    // time and refreshCues stops counting it.
                    manager.syncCue(cue, false);
                    manager.saveCues();
                    manager.notifyListeners();
                    return false;
                }

                if (cue.position == -1) {
                    // Save cue
                    androidx.viewpager2.widget.d_2 host = manager.host;
                    // A cue is recorded only while the player is active; the value returned by
                    // host.a() is stored as the new position, then synced, saved and broadcast.
                    if (((AudioPlayer) host.a).isActive()) {
                        cue.position = host.a();
                        manager.syncCue(cue, false);
                        manager.saveCues();
                        manager.notifyListeners();
                    }
                    return false;
                } else {
                    // Go to saved cue, playing it if the player was not playing
                    androidx.viewpager2.widget.d_2 host = manager.host;
                    if (((AudioPlayer) host.a).isActive()) {
                        AudioPlayer player = (AudioPlayer) host.a;
                        // Playback starts only if the player was stopped, and that flag is
                        // returned to the touch listener; a cue pressed during playback jumps
                        // without changing play state.
                        boolean play = !player.isPlaying();
                        player.seekTo(cue.position, play);
                        return play;
                    }
                    return false;
                }
            } else {
                // Released: pause and return to the cue
                CueController manager = panel.cueManager;
                CuePoint cuePoint = cue;
                androidx.viewpager2.widget.d_2 host = manager.host;
                // Only an active player is paused and moved; every release returns false.
                if (((AudioPlayer) host.a).isActive()) {
                    ((AudioPlayer) host.a).pause();
                    ((AudioPlayer) host.a).seekTo(cuePoint.position, false);
                }
                return false;
            }
        }
    }

    /**
     * Cue插槽持有者
     */
    public final class CueSlotHolder extends PageAdapter.PageHolder {
        public final ArrayList<CueSlot> slots = new ArrayList<>();

        /**
         * 构造函数
         *
         * @param itemView 视图
         */
        public CueSlotHolder(View itemView) {
            super(itemView);
            // Slot order follows cueSlotIds, matching slot i to cue offset + i in bindHolder.
            for (int slotId : CuesPage.cueSlotIds) {
                View slotView = itemView.findViewById(slotId);
                CueSlot slot = new CueSlot(slotView);
                slots.add(slot);
            }
        }
    }
}
