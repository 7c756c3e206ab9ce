/*
 * Mutable data for one popup row. The factory methods set the title resource and, for selectable
 * or disabled rows, the matching fields.
 */
package popup;

import android.content.Context;

import dj.music.mix.audio.effect.mixer.R;

import app.preset.EffectItem;

public final class PopupMenuItem {
    public int titleResId;
    public String title;
    public int leftIconRes;
    public int rightIconRes;
    public boolean disabled;
    public boolean showArrow;
    public boolean selected;
    public EffectItem extra;

    public static PopupMenuItem create(int titleResId) {
        PopupMenuItem item = new PopupMenuItem();
        item.titleResId = titleResId;
        return item;
    }

    public static PopupMenuItem createSelectable(int titleResId, boolean selected) {
        PopupMenuItem item = new PopupMenuItem();
        item.titleResId = titleResId;
        item.selected = selected;
        // Selectable rows use the single-selection drawable as their right icon, and
        // ListPopupWindow tints it according to selected.
        item.rightIconRes = R.drawable.b_vector_menu_single_selector;
        return item;
    }

    public static PopupMenuItem createDisabled(int titleResId) {
        PopupMenuItem item = new PopupMenuItem();
        item.titleResId = titleResId;
        item.disabled = true;
        return item;
    }

    public final String getTitle(Context context) {
        // A non-null title string takes precedence; otherwise titleResId must name a valid string
        // resource.
        return title != null ? title : context.getString(titleResId);
    }
}
