/*
 * Sort menu for the main list, backed by two SettingsPrefs entries: the sort mode under
 * "key_main_sort" (default 5) and a reverse flag under "key_main_sort_reverse" (default true).
 * createItems reads both to mark the current choice. onItemSelected writes them back through
 * setSortMode, which then signals ClipboardEvents. The first item is a disabled header, and the
 * last one toggles only the reverse flag.
 */
package ringtone.menu;

import android.content.Context;

import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.mixer2.ClipboardEvents;
import app.support.SettingsPrefs;
import app.util3.DensityUtil;

import java.util.ArrayList;

import popup.ListPopupWindow;
import popup.PopupMenuItem;

public final class SortMenu extends ListPopupWindow<BaseActivity> {

    public SortMenu(BaseActivity context, boolean listPopup) {
        super(context, listPopup);
    }

    @Override
    public final ArrayList createItems() {
        int sortMode = SettingsPrefs.getInstance().getInt("key_main_sort", 5);
        boolean reverse = SettingsPrefs.getInstance().getBoolean("key_main_sort_reverse", true);
        ArrayList items = new ArrayList();
        items.add(PopupMenuItem.createDisabled(R.string.sort_by));
        // A–Z and Z–A share mode 6 and differ only by the reverse flag; every other mode is
        // checked regardless of the flag.
        items.add(PopupMenuItem.createSelectable(R.string.main_sort_a_z, sortMode == 6 && !reverse));
        // Example: a stored mode 6 with reverse true checks Z–A and leaves A–Z unchecked.
        items.add(PopupMenuItem.createSelectable(R.string.main_sort_z_a, sortMode == 6 && reverse));
        items.add(PopupMenuItem.createSelectable(R.string.main_sort_tracks, sortMode == 0));
        items.add(PopupMenuItem.createSelectable(R.string.main_sort_albums, sortMode == 1));
        items.add(PopupMenuItem.createSelectable(R.string.main_sort_artists, sortMode == 2));
        items.add(PopupMenuItem.createSelectable(R.string.main_sort_duration, sortMode == 3));
        items.add(PopupMenuItem.createSelectable(R.string.main_sort_type, sortMode == 4));
        items.add(PopupMenuItem.createSelectable(R.string.main_sort_add_time, sortMode == 5));
        items.add(PopupMenuItem.create(R.string.main_sort_reverse));
        return items;
    }

    @Override
    public final int getItemMinHeight(Context context) {
        return DensityUtil.dp2px(context, 45F);
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        switch (item.titleResId) {
            case R.string.main_sort_a_z:
                // Picking a mode stores reverse false, except add time, which stores true, the
                // same pair as the defaults.
                setSortMode(6, false);
                break;
            case R.string.main_sort_z_a:
                setSortMode(6, true);
                break;
            case R.string.main_sort_tracks:
                setSortMode(0, false);
                break;
            case R.string.main_sort_albums:
                setSortMode(1, false);
                break;
            case R.string.main_sort_artists:
                setSortMode(2, false);
                break;
            case R.string.main_sort_add_time:
                setSortMode(5, true);
                break;
            case R.string.main_sort_reverse:
                // Writes the opposite of the stored flag with mode -1: from mode 3 with reverse
                // false, this stores reverse true and keeps mode 3.
                boolean reverse = SettingsPrefs.getInstance().getBoolean("key_main_sort_reverse", true);
                setSortMode(-1, !reverse);
                break;
            case R.string.main_sort_duration:
                setSortMode(3, false);
                break;
            case R.string.main_sort_type:
                setSortMode(4, false);
                break;
        }
    }

    // A mode of -1 only toggles the reverse flag and keeps the stored sort mode
    public static void setSortMode(int mode, boolean reverse) {
        if (mode != -1) {
            // putInt takes the value first and the key second here.
            SettingsPrefs.getInstance().putInt(mode, "key_main_sort");
        }
        SettingsPrefs.getInstance().putBoolean("key_main_sort_reverse", reverse);
        // Both prefs are written before notifyChanged, so the change is signalled only once they
        // hold the new values; it is also signalled when only the flag changed.
        ClipboardEvents.getInstance().notifyChanged();
    }
}
