/*
 * Shows a scrollable list of equalizer presets below an anchor and applies the one chosen. Each
 * entry carries an EffectItem from the given list in its extra field. The entry at selectedIndex
 * is marked selected, drawn in the left or right theme color, and scrolled into view when the
 * popup is shown. Layout overrides fix the width to the given anchor width, cap the height at
 * maxHeight, and right-align the popup under the anchor in left-to-right layouts. On selection the
 * popup dismisses and hands the preset to the EqualizerPage.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import app.effect.ui.EqualizerPage;
import app.preset.EffectItem;
import app.storage.ListTheme;
import app.ui.audio.TopAnchorPopupBase;
import app.util3.ContextUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.base.BaseDJMusicActivity;
import dj.music.mix.audio.effect.mixer.R;
import java.util.ArrayList;
import java.util.List;
import popup.PopupMenuItem;

public final class EqualizerPopup extends TopAnchorPopupBase {
    public final EqualizerPage effectState;
    public final ArrayList effectItems;
    public final int anchorWidth;
    public final int maxHeight;
    public final int selectedIndex;
    public final int themeColor;

    public EqualizerPopup(MainActivity activity, EqualizerPage effectState, ArrayList effectItems, int anchorWidth, int maxHeight, int selectedIndex) {
        super(activity, false);
        this.effectState = effectState;
        this.effectItems = effectItems;
        this.anchorWidth = anchorWidth;
        this.maxHeight = maxHeight;
        this.selectedIndex = selectedIndex;
        // The highlight color follows the page's left flag, so the left and right pages get
        // different colors.
        int themeColorRes = effectState.left ? R.color.theme_color_left : R.color.theme_color_right;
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
            // Left-to-right only: adding the anchor width and subtracting the popup width lines up
            // the two right edges. For example, an anchor at x 500 that is 300 wide, with a popup
            // 200 wide, gives x 600. Right-to-left layouts keep the anchor's left x.
            location[0] = location[0] + anchorView.getWidth() - measureWidth(items);
        }
        // The y position is the anchor's bottom, so the list opens directly beneath it.
        location[1] = location[1] + anchorView.getHeight();
        return location;
    }

    @Override
    public final int measureHeight(List<PopupMenuItem> itemList) {
        int minHeight = getItemMinHeight(activity);
        int totalHeight = itemList.size() * minHeight;
        // Example: 12 entries at 48 px give 576, so with maxHeight 400 the popup is 400 tall and
        // its list scrolls.
        return Math.min(maxHeight, totalHeight);
    }

    @Override
    public final int measureWidth(List<PopupMenuItem> itemList) {
        // The item list is ignored; the width always comes from the constructor.
        return anchorWidth;
    }

    @Override
    public final int getItemMinHeight(Context context) {
        return (int) context.getResources().getDimension(R.dimen.popup_item_height);
    }

    @Override
    public final void showAtLocation(View anchorView) {
        // Scrolling happens after the base show, and places the selected preset 100 dp below the
        // top of the list.
        super.showAtLocation(anchorView);

        AbsListView listView = this.listView;
        int offsetPx = DensityUtil.dpToPx(activity, 100.0f);
        listView.setSelectionFromTop(selectedIndex, offsetPx);
    }

    @Override
    public final ArrayList createItems() {
        ArrayList list = new ArrayList();
        int index = 0;
        int size = effectItems.size();

        while (index < size) {
            EffectItem effectItem = (EffectItem) effectItems.get(index);
            // Entries keep the order of effectItems, so a list position equals the index compared
            // with selectedIndex.
            PopupMenuItem item = PopupMenuItem.createSelectable(effectItem.titleResId, selectedIndex == index);
            item.extra = effectItem;
            list.add(item);
            index++;
        }
        return list;
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        EffectItem extra = item.extra;
        // The EffectItem that createItems stored in extra is the preset applied.
        effectState.applyPreset(extra, true);
    }

    @Override
    public final void styleItemBackground(View view, PopupMenuItem item, ListTheme theme) {
        // Every row gets a transparent base with a translucent white ripple instead of the theme
        // background.
        int flatColor = 0x00000000;
        int rippleColor = 0x26FFFFFF;
        view.setBackground(DrawableFactory.createRippleRect(flatColor, rippleColor));
    }

    /**
     * Left empty and without a super call, so the base arrow styling is skipped.
     */
    @Override
    public final void styleItemArrow(ImageView view, PopupMenuItem item, ListTheme theme) {
    }

    @Override
    public final void styleItemText(TextView view, PopupMenuItem item, ListTheme theme) {
        view.setText(item.getTitle(activity));
        // Only the selected preset uses the theme color; the rest are opaque white.
        int textColor = item.selected ? themeColor : 0xFFFFFFFF;
        view.setTextColor(textColor);
        float textSizePx = ((BaseDJMusicActivity) activity).getResources().getDimension(R.dimen.eq_effect_name_text_size);
        // Unit 0 is pixels, which matches the pixel value that getDimension returns.
        view.setTextSize(0, textSizePx);
    }
}
