/*
 * Base for top-anchored popups that appear below an anchor view with right and top gravity. The x
 * coordinate is a fixed 6dp, and the y coordinate is the anchor's bottom edge on screen. They take
 * no focus, ignore outside touches and give rows at least 45dp. Only the location can be
 * overridden.
 */
package app.ui.audio;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import app.util3.DensityUtil;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseDJMusicActivity;

import popup.TopAnchoredPopup;

public abstract class TopAnchorPopup extends TopAnchoredPopup<BaseDJMusicActivity> {
    public TopAnchorPopup(BActivity bActivity, boolean z) {
        super((BaseDJMusicActivity) bActivity, z);
    }

    @Override
    public final int getGravity() {
        return Gravity.RIGHT | Gravity.TOP;
    }

    @Override
    public int[] getLocation(View view) {
        int[] iArr = new int[2];
        view.getLocationOnScreen(iArr);
        iArr[0] = DensityUtil.dipToPx(this.activity, 6.0f);
        // For example, an anchor at screen y 200 with height 56 gives y 256.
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
    public final int getItemMinHeight(Context context) {
        return DensityUtil.dipToPx(context, 45.0f);
    }
}
