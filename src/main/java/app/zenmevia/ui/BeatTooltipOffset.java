/*
 * Non-focusable list popup for BaseBeatActivity screens, anchored by top-right gravity 4 dp below
 * its anchor view. Touches outside it are not handled as outside touches. Items are at least 45 dp
 * tall, a height that subclasses may override, and icons are tinted dark or light according to the
 * list theme.
 */
package app.zenmevia.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import app.storage.ListTheme;
import app.util3.DensityUtil;
import popup.ListPopupWindow;
import popup.PopupMenuItem;

import com.prisario.base.activity.BActivity;
import com.prisario.zenmevia.activity.base.BaseBeatActivity;

public abstract class BeatTooltipOffset extends ListPopupWindow<BaseBeatActivity> {

    public BeatTooltipOffset(BActivity activity, boolean touchable) {
        super((BaseBeatActivity) activity, touchable);
    }

    // Gravity.TOP | Gravity.RIGHT
    @Override
    public final int getGravity() {
        return 53;
    }

    @Override
    public final int[] getLocation(View anchor) {
        int[] loc = new int[2];
        // The screen x is discarded: x becomes a fixed 6 dp offset, and only the y value is used.
        anchor.getLocationOnScreen(loc);

        BActivity activity = this.activity;

        loc[0] = DensityUtil.dp2px(activity, 6.0F);
        // Worked example: anchor top 200 px, height 48 px, density 2 makes the 4 dp gap 8 px, so y
        // is 256.
        loc[1] = (loc[1] + anchor.getHeight() + DensityUtil.dp2px(activity, 4.0F));

        return loc;
    }


    @Override
    public final boolean isFocusable() {
        return false;
    }

    @Override
    public final boolean isOutsideTouchable() {
        return false;
    }

    @Override
    public final void styleItemIcon(ImageView icon, PopupMenuItem item, ListTheme theme) {
        int resId = item.leftIconRes;
        // An item with resource id 0 has no icon, and the view's visibility is left unchanged.
        if (resId != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(resId);
            // The tint is black at alpha 222 of 255 for dark icons, and otherwise opaque white
            // (-1).
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(theme.isDarkIcon() ? 0xDE000000 : -1));
        }
    }

    @Override
    public int getItemMinHeight(Context context) {
        return DensityUtil.dp2px(context, 45.0F);
    }
}
