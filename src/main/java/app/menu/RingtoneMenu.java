/*
 * Shows a popup for one audio item that sets it as the default ringtone, alarm or notification
 * sound. createItems puts a disabled header with the item's title above the three choices, and
 * measureWidth leaves that header out of the width. onItemSelected dismisses the popup and calls
 * RingtoneSetter with the chosen entry's type code, the item's id and the activity.
 */
package app.menu;

import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.List;

import app.ringtone.RingtoneSetter;
import app.ui.audio.TopAnchorPopup;
import popup.PopupMenuItem;

public final class RingtoneMenu extends TopAnchorPopup {
    public final AudioItem item;

    public RingtoneMenu(BaseDJMusicActivity activity, AudioItem audioItem) {
        super(activity, false);
        this.item = audioItem;

        // The popup never needs the soft keyboard, so the window is told not to interact with the
        // input method.
        window.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        inflateContent();
    }

    @Override
    public final ArrayList createItems() {
        ArrayList items = new ArrayList();
        PopupMenuItem titleItem = PopupMenuItem.createDisabled(R.string.sort_title);
        // The header is a disabled entry whose title is replaced by the item's title.
        titleItem.title = item.title;
        items.add(titleItem);
        items.add(PopupMenuItem.create(R.string.set_default_ringtone));
        items.add(PopupMenuItem.create(R.string.set_default_alarm));
        items.add(PopupMenuItem.create(R.string.set_default_notifaction));
        return items;
    }

    // The width is measured without the disabled title item
    @Override
    public final int measureWidth(List<PopupMenuItem> itemList) {
        ArrayList filteredItems = new ArrayList();
        for (Object item : itemList) {
            if (!((PopupMenuItem) item).disabled) {
                filteredItems.add((PopupMenuItem) item);
            }
        }
        return super.measureWidth(filteredItems);
    }

    @Override
    public final void onItemSelected(PopupMenuItem menuItem) {
        dismiss();
        int titleResId = menuItem.titleResId;
        BActivity activity = this.activity;
        final AudioItem item2 = this.item;
        if (titleResId == R.string.set_default_ringtone) {
            // Each entry passes its own type code (8, 2 or 4) with the same item id and a final
            // true argument; an entry matching none of these does nothing after dismissal.
            RingtoneSetter.setRingtone(8, item2.id, activity, true);
        } else if (titleResId == R.string.set_default_alarm) {
            RingtoneSetter.setRingtone(2, item2.id, activity, true);
        } else if (titleResId == R.string.set_default_notifaction) {
            RingtoneSetter.setRingtone(4, item2.id, activity, true);
        }
    }
}
