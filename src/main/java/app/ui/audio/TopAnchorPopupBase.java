/*
 * List-popup version of the same top-right placement below an anchor: x is 6dp and y is the
 * anchor's bottom edge on screen. Focus and outside touches are off and fixed. Unlike
 * TopAnchorPopup, subclasses may override gravity, location and the 45dp minimum row height.
 */
package app.ui.audio;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.util3.DensityUtil;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;

import popup.ListPopupWindow;

public abstract class TopAnchorPopupBase extends ListPopupWindow<BaseDJMusicActivity> {
    public TopAnchorPopupBase(BActivity bActivity, boolean z) {
        super((BaseDJMusicActivity) bActivity, z);
    }

    @Override
    public int getGravity() {
        return Gravity.RIGHT | Gravity.TOP;
    }

    @Override
    public int[] getLocation(View view) {
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        iArr[0] = DensityUtil.dipToPx(this.activity, 6.0f);
        iArr[1] = iArr[1] + view.getHeight();
        return iArr;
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
    public int getItemMinHeight(Context context) {
        return DensityUtil.dipToPx(context, 45.0f);
    }
}
