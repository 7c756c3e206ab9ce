/*
 * ConstraintLayout variant that hands status and navigation bar handling to a TranslucentBarStyle.
 * XML attributes seed the style's padding flags and bar colours, and the window inset callbacks
 * feed it the current insets. After the children are drawn, it paints the bars over them using the
 * view size and padding. Setters write straight into the same style object, and a colour change
 * schedules a redraw.
 */
package com.lb.library.translucent;

import ad.ViewConsumer;
import ad.ViewHolderWrapper;
import ad.TranslucentBarStyle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

import com.lb.library.configuration.ConfigurationConstraintLayout;

import app.util3.AttrIds;

@SuppressWarnings({"unused", "WeakerAccess"})
public class TranslucentBarConstraintLayout extends ConfigurationConstraintLayout implements ViewConsumer {
    // Single style instance shared by attribute parsing, setters, inset callbacks and drawing. It
    // is public, so callers can read or change it directly.
    public final TranslucentBarStyle barStyle = new TranslucentBarStyle();

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TranslucentBarConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Indices into AttrIds.attrsOctetA are positional, so that array's order must match
            // the getBoolean and getColor indices below. Each read falls back to the style's
            // current value when the attribute is absent.
            TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.attrsOctetA, defStyleAttr, 0);
            barStyle.allowStatusBarPadding = a.getBoolean(5, barStyle.allowStatusBarPadding);
            barStyle.allowNavigationBarPadding = a.getBoolean(1, barStyle.allowNavigationBarPadding);
            barStyle.allowNavigationBarPaddingLeft = a.getBoolean(3, barStyle.allowNavigationBarPaddingLeft);
            barStyle.allowNavigationBarPaddingRight = a.getBoolean(4, barStyle.allowNavigationBarPaddingRight);
            barStyle.allowNavigationBarPaddingBottom = a.getBoolean(2, barStyle.allowNavigationBarPaddingBottom);
            barStyle.allowLandscapeDisplayCutout = a.getBoolean(0, barStyle.allowLandscapeDisplayCutout);
            barStyle.statusBarColor = a.getColor(7, barStyle.statusBarColor);
            barStyle.navigationBarColor = a.getColor(6, barStyle.navigationBarColor);
            // Returns the TypedArray to the framework pool; it must not be read after this.
            a.recycle();
        }
    }

    @Override
    public final void accept(ViewHolderWrapper ad) {
        barStyle.bind(ad);
    }

    // Padding flags are only stored here; no layout pass or redraw is requested.
    public void setAllowStatusBarPadding(boolean allowStatusBarPadding) {
        barStyle.allowStatusBarPadding = allowStatusBarPadding;
    }

    public void setAllowNavigationBarPadding(boolean allowNavigationBarPadding) {
        barStyle.allowNavigationBarPadding = allowNavigationBarPadding;
    }

    @Override
    public void setAllowNavigationBarPaddingLeft(boolean allowNavigationBarPaddingLeft) {
        barStyle.allowNavigationBarPaddingLeft = allowNavigationBarPaddingLeft;
    }

    @Override
    public void setAllowNavigationBarPaddingRight(boolean allowNavigationBarPaddingRight) {
        barStyle.allowNavigationBarPaddingRight = allowNavigationBarPaddingRight;
    }

    @Override
    public void setAllowNavigationBarPaddingBottom(boolean allowNavigationBarPaddingBottom) {
        barStyle.allowNavigationBarPaddingBottom = allowNavigationBarPaddingBottom;
    }

    public void setAllowLandscapeDisplayCutout(boolean allowLandscapeDisplayCutout) {
        barStyle.allowLandscapeDisplayCutout = allowLandscapeDisplayCutout;
    }

    public void setStatusBarColor(int color) {
        // Skipping an equal colour avoids a needless redraw, and postInvalidate also works off the
        // UI thread.
        if (barStyle.statusBarColor != color) {
            barStyle.statusBarColor = color;
            postInvalidate();
        }
    }

    public void setNavigationBarColor(int color) {
        if (barStyle.navigationBarColor != color) {
            barStyle.navigationBarColor = color;
            postInvalidate();
        }
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        // Bars are drawn after the children so that they sit on top of any content lying under the
        // system bars.
        super.dispatchDraw(canvas);
        barStyle.drawBars(canvas, this.getWidth(), this.getHeight(), this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
    }

    @Override
    public final WindowInsets computeSystemWindowInsets(WindowInsets in, Rect outLocalInsets) {
        // The super call fills outLocalInsets first. The style then reads those insets together
        // with whether the layout is right-to-left.
        WindowInsets superInsets = super.computeSystemWindowInsets(in, outLocalInsets);
        boolean rtl = View.LAYOUT_DIRECTION_RTL == this.getLayoutDirection();
        barStyle.updateInsets(outLocalInsets, rtl);
        return superInsets;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // The style sees the raw insets before the superclass applies or consumes them.
        barStyle.updateWindowInsets(insets);
        return super.onApplyWindowInsets(insets);
    }

    @Deprecated
    @Override
    public final boolean fitSystemWindows(Rect insets) {
        // 1 is the value of View.LAYOUT_DIRECTION_RTL, so this gives the same check as in
        // computeSystemWindowInsets.
        boolean rtl = 1 == this.getLayoutDirection();
        barStyle.updateInsets(insets, rtl);
        return super.fitSystemWindows(insets);
    }

    // Insets are handled by this layout itself, so outside listeners are ignored.
    @Override
    public void setOnApplyWindowInsetsListener(View.OnApplyWindowInsetsListener listener) {

    }
}
