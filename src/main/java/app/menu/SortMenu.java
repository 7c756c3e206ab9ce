/*
 * Popup for choosing how the audio sets stored under key -2 are sorted, by name or by artist.
 * createItems reads the current comparator from AudioPlaylistManager to mark the selected entry
 * and its direction arrow. onItemSelected builds a new comparator, stores it under the same key
 * and notifies the manager's listeners. Choosing the entry that is already active flips its
 * direction, while choosing the other one starts with ascending false.
 */
package app.menu;

import android.view.View;
import android.widget.ImageView;

import app.audio.sort.AudioSetComparator;
import app.audio.sort.AudioSetTitleComparator;
import app.audio.sort.DefaultAudioSetComparator;
import app.consent.Utils;
import app.events2.AudioPlaylistManager;
import app.storage.ListTheme;
import app.ui.audio.TopAnchorPopupBase;
import app.util3.StateDrawableFactory;
import popup.PopupMenuItem;

import com.prisario.mix.base.BaseDJMusicActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public final class SortMenu extends TopAnchorPopupBase {

    public final int sortKey;
    public final int accentColor;

    public SortMenu(BaseDJMusicActivity activity) {
        super(activity, false);
        // A fixed key, used both to read the current sort and to store the new one.
        this.sortKey = -2;
        this.accentColor = Utils.getActivityThemeColor(activity);
        inflateContent();
    }

    @Override
    public final void onItemSelected(PopupMenuItem menuItem) {
        dismiss();
        int action = menuItem.titleResId;
        int type;
        if (action == R.string.sort_name) {
            type = 0;
        } else if (action == R.string.sort_artist) {
            type = 6;
        } else {
            return;
        }
        AudioPlaylistManager manager = AudioPlaylistManager.getInstance();
        AudioSetComparator current = manager.getSortMode(sortKey);
        boolean ascending = false;
        // Example: if name sort is active and ascending, choosing name gives ascending false.
        // Choosing artist also gives false, because the types differ.
        if (type == current.getSortType()) {
            ascending = !current.ascending;
        }
        AudioPlaylistManager mgr = AudioPlaylistManager.getInstance();
        // Type 6 (artist) maps to AudioSetTitleComparator and type 0 (name) maps to
        // DefaultAudioSetComparator.
        DefaultAudioSetComparator sorter = type == 6
                ? new AudioSetTitleComparator(ascending)
                : new DefaultAudioSetComparator(ascending);
        // put replaces the earlier comparator for this key, and notifyListeners lets the views
        // that observe the manager re-sort.
        mgr.sortModeByIndex.put(sortKey, sorter);
        mgr.notifyListeners();
    }

    @Override
    public final void styleItemArrow(ImageView arrowView, PopupMenuItem item, ListTheme theme) {
        super.styleItemArrow(arrowView, item, theme);
        // Arrows hidden by the base class keep their default tint.
        if (arrowView.getVisibility() == View.VISIBLE) {
            // Visible arrows get a three-colour tint list made from a translucent colour chosen by
            // the theme's icon darkness, the accent colour and a fainter variant.
            int normalColor = theme.isDarkIcon() ? 0x66000000 : 0x80FFFFFF;
            int pressedColor = theme.isDarkIcon() ? 0x4D000000 : 0x60FFFFFF;
            androidx.core.widget.ImageViewCompat.setImageTintList(arrowView, StateDrawableFactory.createThreeStateColorList(
                    normalColor, accentColor, pressedColor));
        }
    }

    @Override
    public final ArrayList createItems() {
        int sortKey = this.sortKey;
        AudioPlaylistManager mgr = AudioPlaylistManager.getInstance();
        AudioSetComparator comparator = mgr.getSortMode(sortKey);
        int sortType = comparator.getSortType();

        ArrayList items = new ArrayList();
        // A disabled header above the selectable entries.
        items.add(PopupMenuItem.createDisabled(R.string.sort_by));

        // Name sort option
        boolean nameSelected = sortType == 0;
        boolean ascending = comparator.ascending;
        PopupMenuItem nameItem = PopupMenuItem.createSelectable(R.string.sort_name, nameSelected);
        if (nameSelected) {
            // An ascending sort shows a downward arrow, and a descending sort shows an upward
            // arrow.
            nameItem.rightIconRes = ascending
                    ? R.drawable.vector_arrow_downward
                    : R.drawable.vector_arrow_upward;
        }
        items.add(nameItem);

        // Artist sort option
        boolean artistSelected = sortType == 6;
        // Built the same way as the name entry, marked when the stored type is 6.
        PopupMenuItem artistItem = PopupMenuItem.createSelectable(R.string.sort_artist, artistSelected);
        if (artistSelected) {
            artistItem.rightIconRes = ascending
                    ? R.drawable.vector_arrow_downward
                    : R.drawable.vector_arrow_upward;
        }
        items.add(artistItem);

        return items;
    }
}
