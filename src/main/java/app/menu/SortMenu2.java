/*
 * Lets the user choose how a list of audio items is sorted and in which direction. createItems
 * reads the list's current AudioComparator from AudioRepository and marks the matching option as
 * selected with a direction arrow. onItemSelected turns the choice into a type code and flips the
 * direction when the current type is chosen again. It then stores a new comparator in the
 * repository's configCache under listId and notifies the AudioPlaylistManager listeners.
 * styleItemArrow tints that arrow with the activity's theme color.
 */
package app.menu;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import app.events2.AudioPlaylistManager;
import app.sort.AudioComparator;
import app.storage.ListTheme;
import app.ui.audio.TopAnchorPopupBase;
import app.util3.StateDrawableFactory;
import app.consent.Utils;
import audio.AudioRepository;
import audio.Genre;
import popup.PopupMenuItem;

public final class SortMenu2 extends TopAnchorPopupBase {
    /**
     * -1 selects the variant that offers add date instead of the default-order option.
     */
    public final int listId;
    /**
     * Read once from the activity theme and used only for the arrow tint.
     */
    public final int accentColor;

    public SortMenu2(BaseDJMusicActivity activityLocal, int listId) {
        super(activityLocal, false);

        this.listId = listId;
        this.accentColor = Utils.getActivityThemeColor((BaseActivity) activityLocal);
        inflateContent();
    }

    @Override
    public final ArrayList createItems() {
        final int listId = this.listId;
        AudioComparator sortConfig = AudioRepository.getInstance().getSortConfig(listId);
        int localCurrentType = sortConfig.getType();
        ArrayList items = new ArrayList();
        items.add(PopupMenuItem.createDisabled(R.string.sort_by));
        Genre genre = Genre.DOWNLOAD;
        boolean ascending = sortConfig.ascending;
        // Type codes are default 10, name 0, add date 2, duration 1 and bpm 3; they must match the
        // codes assigned in onItemSelected.
        if (listId != -1) {
            items.add(createSortItem(R.string.sort_default, localCurrentType == 10, ascending));
        }
        items.add(createSortItem(R.string.sort_name, localCurrentType == 0, ascending));
        if (listId == -1) {
            items.add(createSortItem(R.string.sort_add_date, localCurrentType == 2, ascending));
        }
        items.add(createSortItem(R.string.sort_duration, localCurrentType == 1, ascending));
        items.add(createSortItem(R.string.sort_bpm, localCurrentType == 3, ascending));
        return items;
    }

    @Override
    public final void onItemSelected(PopupMenuItem menuItem) {
        boolean isAscending;
        int sortType;

        dismiss();
        int titleResId = menuItem.titleResId;

        if (titleResId == R.string.sort_default) {
            sortType = 10;
        } else if (titleResId == R.string.sort_name) {
            sortType = 0;
        } else if (titleResId == R.string.sort_add_date) {
            // Add date handles itself and returns early; a fresh add-date sort starts ascending,
            // whereas the other types start descending.
            sortType = 2;
            isAscending = true;
            AudioComparator sortConfig = AudioRepository.getInstance().getSortConfig(listId);
            AudioComparator audioComparator;
            if (sortType != sortConfig.getType()) {
                audioComparator = sortConfig;
            } else {
                audioComparator = sortConfig;
                isAscending = !audioComparator.ascending;
            }
            AudioComparator comparator = AudioComparator.create(sortType, isAscending);
            AudioRepository.getInstance().configCache.put(listId, comparator);
            AudioPlaylistManager.getInstance().notifyListeners();
            return;
        } else if (titleResId == R.string.sort_duration) {
            sortType = 1;
        } else if (titleResId == R.string.sort_bpm) {
            sortType = 3;
        } else {
            return;
        }
        // Example: if the current config is name ascending, choosing name flips it to descending,
        // while choosing duration gives duration descending.
        isAscending = false;

        // Choosing the current sort type again flips the direction
        AudioComparator sortConfig = AudioRepository.getInstance().getSortConfig(listId);
        AudioComparator audioComparator;
        if (sortType != sortConfig.getType()) {
            audioComparator = sortConfig;
        } else {
            audioComparator = sortConfig;
            isAscending = !audioComparator.ascending;
        }
        AudioComparator comparator = AudioComparator.create(sortType, isAscending);
        // The new comparator replaces the list's entry in configCache, and only then are the
        // listeners notified.
        AudioRepository.getInstance().configCache.put(listId, comparator);
        AudioPlaylistManager.getInstance().notifyListeners();
    }

    @Override
    public final void styleItemArrow(ImageView arrow, PopupMenuItem item, ListTheme theme) {
        super.styleItemArrow(arrow, item, theme);
        // Only a visible arrow is tinted. The colors are dark and translucent for dark-icon themes
        // and light and translucent otherwise, with the accent color passed as the middle state.
        if (arrow.getVisibility() == ImageView.VISIBLE) {
            int disabledColor = theme.isDarkIcon() ? 0x66000000 : 0x80FFFFFF;
            int pressedColor = theme.isDarkIcon() ? 0x4D000000 : 0x60FFFFFF;
            ColorStateList colorStateList = StateDrawableFactory.createThreeStateColorList(disabledColor, this.accentColor, pressedColor);
            ImageViewCompat.setImageTintList(arrow, colorStateList);
        }
    }

    /**
     * Unselected options get no arrow; the selected one shows a downward arrow when ascending and
     * an upward arrow when descending.
     */
    public static PopupMenuItem createSortItem(int labelRes, boolean selected, boolean isAscending) {
        PopupMenuItem item = PopupMenuItem.createSelectable(labelRes, selected);
        if (!selected) return item;

        if (isAscending) {
            item.rightIconRes = R.drawable.vector_arrow_downward;
        } else {
            item.rightIconRes = R.drawable.vector_arrow_upward;
        }
        return item;
    }
}
