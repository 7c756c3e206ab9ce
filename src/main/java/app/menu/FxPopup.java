/*
 * Shows the list of effects for an FxPanel below an anchor and switches the panel to the one
 * chosen. The entries are the values of fxValues, each a title resource ID, taken in index order.
 * The entry at selectedIndex is marked selected and drawn in the left or right theme color. Layout
 * overrides fix the width to anchorWidth, cap the height at maxHeight and right-align the popup
 * under the anchor in left-to-right layouts. On selection the chosen title is looked up in the
 * panel's own fxNameResIds, that position becomes the panel's current index, and showEffect is
 * called.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.effect.ui.FxPanel;
import app.storage.ListTheme;
import app.ui.audio.TopAnchorPopupBase;
import app.util3.ContextUtils;
import app.util3.DrawableFactory;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import dj.music.mix.audio.effect.mixer.R;
import java.util.ArrayList;
import java.util.List;
import popup.PopupMenuItem;

public final class FxPopup extends TopAnchorPopupBase {
    public final FxPanel fxState;
    public final SparseIntArray fxValues;
    public final int anchorWidth;
    public final int maxHeight;
    public final int selectedIndex;
    public final int themeColor;

    /**
     * The parameter order differs from EqualizerPopup: the selected index comes before the width
     * and the height.
     */
    public FxPopup(MainActivity activity, FxPanel fxState, SparseIntArray fxValues, int selectedIndex, int anchorWidth, int maxHeight) {
        super(activity, false);
        this.fxState = fxState;
        this.fxValues = fxValues;
        this.anchorWidth = anchorWidth;
        this.maxHeight = maxHeight;
        this.selectedIndex = selectedIndex;
        int themeColorRes = fxState.left ? R.color.theme_color_left : R.color.theme_color_right;
        this.themeColor = ContextUtils.getColorCompat(activity, themeColorRes);
        inflateContent();
    }

    @Override
    public final int getGravity() {
        return Gravity.TOP | Gravity.LEFT;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.b_popupwindow_list_2;
    }

    @Override
    public final int getAnimationStyle() {
        return R.style.PopupFadeAnim;
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        return new ColorDrawable(0xFF141414);
    }

    @Override
    public final int[] getLocation(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);

        if (!ContextUtils.isRtlLayout(activity)) {
            // Example: an anchor at x 40 that is 320 wide, with anchorWidth 240, gives x 120, so
            // both right edges line up; right-to-left layouts keep the anchor's x.
            location[0] = location[0] + anchorView.getWidth() - measureWidth(items);
        }
        location[1] = location[1] + anchorView.getHeight();
        return location;
    }

    @Override
    public final int measureHeight(List<PopupMenuItem> itemList) {
        int minHeight = getItemMinHeight(activity);
        int totalHeight = itemList.size() * minHeight;
        // Example: 5 effects at 48 px give 240, which is under a maxHeight of 300, so every entry
        // shows without scrolling.
        return Math.min(maxHeight, totalHeight);
    }

    @Override
    public final int measureWidth(List<PopupMenuItem> itemList) {
        return anchorWidth;
    }

    @Override
    public final int getItemMinHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.popup_item_height);
    }

    @Override
    public final ArrayList createItems() {
        ArrayList list = new ArrayList();
        int index = 0;

        while (true) {
            SparseIntArray values = fxValues;
            // The size is read again on every pass, and the loop stops once index reaches it, so
            // an empty array yields no entries.
            int size = values.size();
            if (index >= size) break;

            // The entry titles are the values, not the keys, and SparseIntArray orders them by
            // ascending key.
            int nameRes = values.valueAt(index);
            // selectedIndex counts positions in fxValues, not keys.
            boolean isSelected = (index == selectedIndex);
            list.add(PopupMenuItem.createSelectable(nameRes, isSelected));
            index++;
        }
        return list;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        FxPanel fxPanel = fxState;

        // Find index matching the selection value
        SparseIntArray nameResIds = fxPanel.fxNameResIds;
        int selectedValue = item.titleResId;
        // indexOfValue returns the first position that holds this title, or -1 when the panel's
        // array does not contain it.
        int newIndex = nameResIds.indexOfValue(selectedValue);

        fxPanel.currentIndex = newIndex;
        fxPanel.showEffect(true);
    }

    @Override
    public final void styleItemBackground(View view, PopupMenuItem item, ListTheme theme) {
        // Transparent rows with a translucent white ripple, the same as in EqualizerPopup.
        int bgColor = 0x00000000;
        int rippleColor = 0x26FFFFFF;
        view.setBackground(DrawableFactory.createRippleRect(bgColor, rippleColor));
    }

    /**
     * Empty and without a super call, so the rows get no arrow styling.
     */
    @Override
    public final void styleItemArrow(ImageView view, PopupMenuItem item, ListTheme theme) {
    }

    @Override
    public final void styleItemText(TextView view, PopupMenuItem item, ListTheme theme) {
        view.setText(item.getTitle(activity));
        // The selected entry uses the theme color; the others are opaque white.
        int textColor = item.selected ? themeColor : 0xFFFFFFFF;
        view.setTextColor(textColor);
        float textSizePx = ((BaseDJMusicActivity) activity).getResources().getDimension(R.dimen.fx_name_text_size);
        // Pixels, as getDimension returns.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
    }
}
