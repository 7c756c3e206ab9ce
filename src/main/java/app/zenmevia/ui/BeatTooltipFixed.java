/*
 * Non-focusable popup for BaseBeatActivity screens, anchored by top-right gravity just below its
 * anchor view. Touches outside it are not handled as outside touches. Each item is at least 45 dp
 * tall, and item icons are tinted dark or light according to the list theme.
 */
package app.zenmevia.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import app.storage.ListTheme;
import app.util3.DensityUtil;
import popup.PopupMenuItem;
import popup.TopAnchoredPopup;

import com.prisario.base.activity.BActivity;
import com.prisario.zenmevia.activity.base.BaseBeatActivity;

public abstract class BeatTooltipFixed extends TopAnchoredPopup<BaseBeatActivity> {

    public BeatTooltipFixed(BActivity activity, boolean touchable) {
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

        // Only the y value from the screen location is kept; x is overwritten below with a fixed 6
        // dp.
        anchor.getLocationOnScreen(loc);


        loc[0] = DensityUtil.dp2px(activity, 6.0F);
        // Places the popup at the anchor's bottom edge. For example, an anchor top at 200 px with
        // a height of 48 px gives 248.
        loc[1] = (loc[1] + anchor.getHeight());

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
        // A resource id of 0 means the item has no icon, and the icon view's visibility is left as
        // it was.
        if (resId != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(resId);
            // 0xDE000000 is black at alpha 222 of 255, and -1 is opaque white.
            ImageViewCompat.setImageTintList(icon, ColorStateList.valueOf(theme.isDarkIcon() ? 0xDE000000 : -1));
        }
    }

    @Override
    public final int getItemMinHeight(Context context) {
        return DensityUtil.dp2px(context, 45.0F);
    }
}
