/*
 * Sort menu for the project list. createItems reads the stored sort type and direction and marks
 * the matching entry with an arrow. onItemSelected stores the new choice in BeatPreference and
 * posts ProjectSortChangedEvent. Types are 0 for name, 1 for add date and 2 for play date; with
 * nothing stored, the list sorts by play date, descending.
 */
package zenmevia.ui;

import app.beat.BeatPreference;
import app.beat.EventBus;
import app.beat.event.ProjectSortChangedEvent;
import app.zenmevia.ui.BeatTooltipOffset;

import com.prisario.base.activity.BActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import popup.PopupMenuItem;

public final class ProjectSortMenu extends BeatTooltipOffset {
    /**
     * Only the selected entry gets an arrow, pointing down for descending and up for ascending.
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
        } else if (id == R.string.sort_play_date) {
            sortType = 2;
        } else {
            return;
        }
        // Tapping the current type flips the direction; tapping another type switches to it in
        // ascending order. Example: from play date descending, tapping play date gives ascending,
        // and tapping name gives name ascending.
        if (item.selected) {
            boolean currentDesc = BeatPreference.getInstance().getBoolean("project_sort_desc", true);
            BeatPreference.getInstance().putBoolean("project_sort_desc", !currentDesc);
        } else {
            BeatPreference.getInstance().putBoolean("project_sort_desc", false);
            // The value comes first and the key second in this call.
            BeatPreference.getInstance().putInt(sortType, "project_sort");
        }

        EventBus.getInstance().post(new ProjectSortChangedEvent());
    }

    @Override
    public final ArrayList createItems() {
        int sortType = BeatPreference.getInstance().getInt("project_sort", 2);
        boolean desc = BeatPreference.getInstance().getBoolean("project_sort_desc", true);
        ArrayList list = new ArrayList();
        // Header entry; its id matches no sort type, so choosing it only dismisses the popup.
        list.add(PopupMenuItem.createDisabled(R.string.sort_by));
        list.add(createSortItem(R.string.sort_name, sortType == 0, desc));
        list.add(createSortItem(R.string.sort_add_date, sortType == 1, desc));
        list.add(createSortItem(R.string.sort_play_date, sortType == 2, desc));
        return list;
    }

    public ProjectSortMenu(BActivity activity, boolean flag) {
        super(activity, flag);
    }
}
