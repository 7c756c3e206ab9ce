/*
 * A list popup placed below its anchor using computeLocation, with a fixed left-top gravity.
 */
package popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;

import app.util3.ContextUtils;
import app.util3.DensityUtil;

public abstract class TopAnchoredPopup<T extends BActivity> extends ListPopupWindow<T> {

    public TopAnchoredPopup(T activity, boolean lazyInflate) {
        super(activity, lazyInflate);
    }

    @Override
    public int getGravity() {
        return Gravity.LEFT | Gravity.TOP;
    }

    @Override
    public int[] getLocation(View view) {
        return computeLocation(window, view);
    }

    public static int[] computeLocation(PopupWindow popupWindow, View view) {
        Context context = view.getContext();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        if (!ContextUtils.isRtlLayout(context)) {
            // In left-to-right layouts the popup's right edge lines up with the anchor's right
            // edge, shifted 12dp to the right. For example, an anchor at x 500 with width 100, a
            // popup width of 200 and 12dp equal to 36px give 436. In right-to-left layouts x stays
            // at the anchor's left edge.
            location[0] = location[0] + view.getWidth() - popupWindow.getWidth() + DensityUtil.dpToPx(context, 12.0F);
        }
        // The popup's top sits at the anchor's bottom, with no overlap.
        location[1] += view.getHeight();
        return location;
    }
}
