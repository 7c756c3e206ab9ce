/*
 * Holds shared state sets and builders for ColorStateList and StateListDrawable. Both pick the
 * first entry whose state set matches the view's states. So the specific sets come first, and
 * EMPTY_STATE_SET, which matches any state, comes last as the fallback.
 */
package app.util3;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public final class StateDrawableFactory {
    public static final int[] EMPTY_STATE_SET = new int[0];
    public static final int[] STATE_PRESSED_ENABLED = {
            android.R.attr.state_pressed,
            android.R.attr.state_enabled
    };
    public static final int[] STATE_SELECTED_ENABLED = {
            android.R.attr.state_selected,
            android.R.attr.state_enabled
    };
    public static final int[] STATE_CHECKED_ENABLED = {
            android.R.attr.state_checked,
            android.R.attr.state_enabled
    };
    public static final int[] STATE_FOCUSED_ENABLED = {
            android.R.attr.state_focused,
            android.R.attr.state_enabled
    };
    /**
     * A negative attribute means that state must be absent, so this set matches disabled views.
     */
    public static final int[] STATE_DISABLED = {
            -android.R.attr.state_enabled
    };
    public static final int[] STATE_ENABLED = {
            android.R.attr.state_enabled
    };

    /**
     * 创建除禁用状态外都为同一种颜色的ColorStateList
     */
    public static ColorStateList createDisabledEnabledColorList(int normal, int disabled) {
        // Disabled is checked first; anything enabled gets normal.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_ENABLED},
                new int[]{disabled, normal});
    }

    /**
     * 创建一个按压态背景为指定的ColorDrawable的StateListDrawable
     */
    public static StateListDrawable createSolidStateDrawable(int colorPressed) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(STATE_PRESSED_ENABLED, new ColorDrawable(colorPressed));
        // A transparent ColorDrawable(0) covers every other state, e.g. pressed but disabled.
        drawable.addState(EMPTY_STATE_SET, new ColorDrawable(0));
        // Sets a starting state so that the fallback entry is chosen before the view applies its
        // own states.
        drawable.setState(EMPTY_STATE_SET);
        return drawable;
    }

    /**
     * 创建选中态(选中 + 非禁用)为指定颜色，其他为默认颜色的ColorStateList
     */
    public static ColorStateList createSelectedColorList(int normal, int selected) {
        return new ColorStateList(new int[][]{STATE_SELECTED_ENABLED, EMPTY_STATE_SET},
                new int[]{selected, normal});
    }

    /**
     * 创建含三种状态的ColorStateList
     */
    public static ColorStateList createThreeStateColorList(int normal, int selected, int disabled) {
        // Disabled is checked before selected, so a selected but disabled view gets the disabled
        // color.
        return new ColorStateList(new int[][]{STATE_DISABLED, STATE_SELECTED_ENABLED, STATE_ENABLED},
                new int[]{disabled, selected, normal});
    }

    /**
     * 创建选中态(选中 + 非禁用)为指定颜色，其他为默认颜色的StateListDrawable
     */
    public static StateListDrawable createCheckedStateDrawable(Drawable normal, Drawable checked) {
        StateListDrawable drawable = new StateListDrawable();
        // The checked drawable shows while the view is selected and enabled; state_checked is not
        // looked at.
        drawable.addState(STATE_SELECTED_ENABLED, checked);
        drawable.addState(EMPTY_STATE_SET, normal);
        drawable.setState(EMPTY_STATE_SET);
        return drawable;
    }
}
