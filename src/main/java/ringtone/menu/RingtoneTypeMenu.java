/*
 * Drop-down menu of four ring types, shown under its anchor and matching the anchor's width. Items
 * are drawn as white text on a panel drawable from ViewTagManager. Picking an item dismisses the
 * menu and reports a single-bit type value, with the item's title resource, to the SaveClipDialog
 * in callback.
 */
package ringtone.menu;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.prisario.base.activity.BActivity;
import com.prisario.ringtone.activity.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.dialog.SaveClipDialog;
import app.storage.ListTheme;
import app.viewtag.ViewTagManager;

import java.util.ArrayList;
import java.util.List;

import popup.PopupMenuItem;
import popup.TopAnchoredPopup;

public final class RingtoneTypeMenu extends TopAnchoredPopup<BaseActivity> {

    /**
     * Receives the chosen type; when it is null, a pick only dismisses the menu.
     */
    public SaveClipDialog callback;

    public RingtoneTypeMenu(BaseActivity context, boolean listPopup) {
        super(context, listPopup);
    }

    @Override
    public final ArrayList createItems() {
        ArrayList items = new ArrayList();
        items.add(PopupMenuItem.create(R.string.ring_type_0));
        items.add(PopupMenuItem.create(R.string.ring_type_1));
        items.add(PopupMenuItem.create(R.string.ring_type_2));
        items.add(PopupMenuItem.create(R.string.ring_type_3));
        return items;
    }

    @Override
    public final int measureWidth(List<PopupMenuItem> items) {
        // An anchor that has not been laid out yet has width 0, so the superclass width is used
        // until the anchor is measured.
        return anchorView != null && anchorView.getWidth() > 0 ? anchorView.getWidth() : super.measureWidth(items);
    }

    @Override
    public final void showAtLocation(View parent) {
        // -1 is passed as the animation style, and the popup is then anchored just below parent
        // rather than placed at coordinates.
        window.setAnimationStyle(-1);
        window.showAsDropDown(parent);
    }

    @Override
    public final void styleItemText(TextView textView, PopupMenuItem popupMenuItem, ListTheme listTheme) {
        textView.setText(popupMenuItem.getTitle(activity));
        if (popupMenuItem.disabled) {
            // Disabled items use white at alpha 153 of 255 (60 %) and a smaller 14sp size; enabled
            // items use opaque white at 16sp.
            textView.setTextColor(ColorUtils.setAlphaComponent(-1, 153));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        } else {
            textView.setTextColor(-1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        }
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        // Each type maps to one bit: type 0 sends 8, type 1 sends 4, type 2 sends 2 and type 3
        // sends 1, each together with its title resource.
        switch (item.titleResId) {
            case R.string.ring_type_0:
                if (callback != null) {
                    callback.updateType(8, R.string.ring_type_0);
                }
                break;
            case R.string.ring_type_1:
                if (callback != null) {
                    callback.updateType(4, R.string.ring_type_1);
                }
                break;
            case R.string.ring_type_2:
                if (callback != null) {
                    callback.updateType(2, R.string.ring_type_2);
                }
                break;
            case R.string.ring_type_3:
                if (callback != null) {
                    callback.updateType(1, R.string.ring_type_3);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        return ViewTagManager.getInstance().getTagStore().getPanelDrawable();
    }
}
