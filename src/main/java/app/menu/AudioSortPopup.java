/*
 * Shows the sort options for an audio item set and stores the chosen rule in AudioPlaylistManager.
 * createItems reads the set's current comparator and marks its type as selected, with a direction
 * arrow. onItemSelected maps the tapped title to a sort type code and flips the direction when the
 * same type is tapped again. It then turns custom sort off in memory and in preferences, saves the
 * new comparator under the set's type and notifies listeners. The accent color read in the
 * constructor tints visible arrows.
 */
package app.menu;

import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import app.consent.Utils;
import app.core.LocalPreference;
import app.events2.AudioPlaylistManager;
import app.sort.AudioComparator;
import app.storage.ListTheme;
import app.ui.audio.TopAnchorPopupBase;
import app.util3.StateDrawableFactory;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItemSet;
import dj.music.mix.audio.effect.mixer.R;
import java.util.ArrayList;
import popup.PopupMenuItem;

public final class AudioSortPopup extends TopAnchorPopupBase {
    public final AudioItemSet itemSet;
    public final int accentColor;

    public AudioSortPopup(BaseDJMusicActivity activity, AudioItemSet itemSet) {
        super(activity, false);
        this.itemSet = itemSet;
        accentColor = Utils.getActivityThemeColor((BaseActivity) activity);
        inflateContent();
    }

    @Override
    public final ArrayList createItems() {
        AudioPlaylistManager manager = AudioPlaylistManager.getInstance();
        AudioItemSet set = itemSet;
        AudioComparator comparator = manager.getSortRule(set);
        int currentType = comparator.getType();
        boolean ascending = comparator.ascending;

        ArrayList list = new ArrayList();
        // The header's title has no branch in onItemSelected, so choosing it changes nothing.
        list.add(PopupMenuItem.createDisabled(R.string.sort_by));
        // Type codes used here and in onItemSelected: 0 name, 2 add date, 1 duration, 5 album, 3
        // BPM.
        list.add(createSortItem(R.string.sort_name, currentType == 0, ascending));
        list.add(createSortItem(R.string.sort_add_date, currentType == 2, ascending));
        list.add(createSortItem(R.string.sort_duration, currentType == 1, ascending));

        int setType = set.type;
        // The album entry is only offered for set types -1 and -3.
        if (setType == -1 || setType == -3) {
            list.add(createSortItem(R.string.sort_album, currentType == 5, ascending));
        }
        list.add(createSortItem(R.string.sort_bpm, currentType == 3, ascending));

        return list;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        int titleRes = item.titleResId;
        int sortType;
        // Only add-date starts with ascending true when it becomes the active type; every other
        // type starts with ascending false.
        boolean defaultAsc = false;

        if (titleRes == R.string.sort_name) {
            sortType = 0;
        } else if (titleRes == R.string.sort_add_date) {
            sortType = 2;
            defaultAsc = true;
        } else if (titleRes == R.string.sort_duration) {
            sortType = 1;
        } else if (titleRes == R.string.sort_album) {
            sortType = 5;
        } else if (titleRes == R.string.sort_bpm) {
            sortType = 3;
        } else {
            return;
        }

        AudioPlaylistManager manager = AudioPlaylistManager.getInstance();
        AudioItemSet set = itemSet;
        AudioComparator currentRule = manager.getSortRule(set);
        boolean isSameType = sortType == currentRule.getType();
        // Example: the current rule is name ascending; tapping name again gives name descending,
        // tapping duration gives duration with ascending false, and tapping add date gives
        // ascending true.
        boolean newAsc = isSameType ? !currentRule.ascending : defaultAsc;

        // A fixed sort switches custom sort off both in the manager and in the stored preference.
        AudioPlaylistManager.getInstance().customSortEnabled = false;
        LocalPreference.getInstance().putBoolean("playlist_audio_custom_sort_enable", false);

        AudioPlaylistManager manager2 = AudioPlaylistManager.getInstance();
        AudioComparator newComparator = AudioComparator.create(sortType, newAsc);
        // The rule is keyed by set.type, so every set of the same type shares it.
        manager2.sortRuleBySet.put(set.type, newComparator);
        // Listeners are notified only after the map holds the new comparator.
        manager2.notifyListeners();
    }

    @Override
    public final void styleItemArrow(ImageView view, PopupMenuItem item, ListTheme theme) {
        super.styleItemArrow(view, item, theme);

        // Hidden arrows are left untinted.
        if (view.getVisibility() == View.VISIBLE) {
            boolean isDarkIcon = theme.isDarkIcon();
            // The factory gets disabledColor, the accent color and enabledColor; themes with dark
            // icons get translucent black, the others translucent white.
            int disabledColor = isDarkIcon ? 0x66000000 : 0x80FFFFFF;
            int enabledColor = isDarkIcon ? 0x4D000000 : 0x60FFFFFF;

            ImageViewCompat.setImageTintList(view,
                    StateDrawableFactory.createThreeStateColorList(disabledColor, accentColor, enabledColor));
        }
    }

    /**
     * Only the selected entry gets an arrow, downward for ascending and upward for descending;
     * other entries keep the rightIconRes that createSelectable gave them.
     */
    public static PopupMenuItem createSortItem(int titleRes, boolean isSelected, boolean ascending) {
        PopupMenuItem item = PopupMenuItem.createSelectable(titleRes, isSelected);
        if (isSelected) {
            if (ascending) {
                item.rightIconRes = R.drawable.vector_arrow_downward;
            } else {
                item.rightIconRes = R.drawable.vector_arrow_upward;
            }
        }
        return item;
    }
}
