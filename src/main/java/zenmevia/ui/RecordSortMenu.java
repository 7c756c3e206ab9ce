/*
 * Sort menu for recordings, built like ProjectSortMenu but with its own preference keys. Types are
 * 0 for name, 1 for add date and 3 for duration, defaulting to add date, descending. A choice is
 * stored in BeatPreference, and then AudioPlaylistManager's listeners are notified.
 */
package zenmevia.ui;

import app.beat.BeatPreference;
import app.zenmevia.ui.BeatTooltipOffset;
import app.events2.AudioPlaylistManager;

import com.prisario.base.activity.BActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import popup.PopupMenuItem;

public final class RecordSortMenu extends BeatTooltipOffset {
    /**
     * Only the selected entry gets the direction arrow, down when descending and up when
     * ascending.
     */
    public static PopupMenuItem createSortItem(int titleResId, boolean selected, boolean desc) {
        PopupMenuItem item = PopupMenuItem.createSelectable(titleResId, selected);
        if (selected) {
            if (desc) {
                item.rightIconRes = R.drawable.vector_arrow_downward;
                return item;
            }

            item.rightIconRes = R.drawable.vector_arrow_upward;
        }
        return item;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        int id = item.titleResId;
        int sortType;
        if (id == R.string.sort_name) {
            sortType = 0;
        } else if (id == R.string.sort_add_date) {
            sortType = 1;
        } else if (id == R.string.sort_duration) {
            sortType = 3;
        } else {
            return;
        }
        // Reselecting the active type flips direction, while a new type starts ascending, e.g.
        // switching from add date to duration stores type 3 with descending false.
        if (item.selected) {
            boolean currentDesc = BeatPreference.getInstance().getBoolean("record_sort_desc", true);
            BeatPreference.getInstance().putBoolean("record_sort_desc", !currentDesc);
        } else {
            BeatPreference.getInstance().putBoolean("record_sort_desc", false);
            BeatPreference.getInstance().putInt(sortType, "record_sort");
        }

        AudioPlaylistManager.getInstance().notifyListeners();
    }

    @Override
    public final ArrayList createItems() {
        int sortType = BeatPreference.getInstance().getInt("record_sort", 1);
        boolean desc = BeatPreference.getInstance().getBoolean("record_sort_desc", true);
        ArrayList list = new ArrayList();
        list.add(PopupMenuItem.createDisabled(R.string.sort_by));
        // Entries are listed as name, duration, add date, which differs from the numeric order of
        // their types.
        list.add(createSortItem(R.string.sort_name, sortType == 0, desc));
        list.add(createSortItem(R.string.sort_duration, sortType == 3, desc));
        list.add(createSortItem(R.string.sort_add_date, sortType == 1, desc));
        return list;
    }

    public RecordSortMenu(BActivity activity, boolean flag) {
        super(activity, flag);
    }
}
