package ad;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.WindowInsets;

/**
 * The system bar handling of a translucent bar layout: which insets become padding, and the
 * colours painted behind the status and navigation bars.
 */
public final class TranslucentBarStyle {

    public boolean allowStatusBarPadding = true;
    public boolean allowNavigationBarPadding = true;
    public boolean allowNavigationBarPaddingLeft = true;
    public boolean allowNavigationBarPaddingRight = true;
    public boolean allowNavigationBarPaddingBottom = true;
    public boolean allowLandscapeDisplayCutout = true;
    public int statusBarColor;
    public int navigationBarColor;
    public ViewHolderWrapper wrapper;
    public boolean hasDisplayCutout;
    private final Paint paint = new Paint();

    /** The navigation bar padding goes to wrapper's view from now on. */
    public void bind(ViewHolderWrapper wrapper) {
        this.wrapper = wrapper;
    }

    public void updateWindowInsets(WindowInsets insets) {
        hasDisplayCutout = insets != null && android.os.Build.VERSION.SDK_INT >= 28 && insets.getDisplayCutout() != null;
    }

    /**
     * Cuts insets (the padding the layout is about to take) down to the allowed parts; the
     * navigation bar parts go to the bound view instead when there is one.
     */
    public void updateInsets(Rect insets, boolean rtl) {
        if (!allowStatusBarPadding) {
            insets.top = 0;
        }
        boolean navigation = allowNavigationBarPadding;
        int left = navigation && allowNavigationBarPaddingLeft ? insets.left : 0;
        int right = navigation && allowNavigationBarPaddingRight ? insets.right : 0;
        int bottom = navigation && allowNavigationBarPaddingBottom ? insets.bottom : 0;
        if (hasDisplayCutout && !allowLandscapeDisplayCutout) {
            if (rtl) {
                right = 0;
            } else {
                left = 0;
            }
        }
        if (wrapper != null) {
            wrapper.applyInsets(left, right, bottom);
            left = 0;
            right = 0;
            bottom = 0;
        }
        insets.left = left;
        insets.right = right;
        insets.bottom = bottom;
    }

    /** Paints the bar colours into the padding the bars take. */
    public void drawBars(Canvas canvas, int width, int height, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (statusBarColor != 0 && paddingTop > 0) {
            paint.setColor(statusBarColor);
            canvas.drawRect(0, 0, width, paddingTop, paint);
        }
        if (navigationBarColor != 0) {
            paint.setColor(navigationBarColor);
            if (paddingBottom > 0) {
                canvas.drawRect(0, height - paddingBottom, width, height, paint);
            }
            if (paddingLeft > 0) {
                canvas.drawRect(0, paddingTop, paddingLeft, height - paddingBottom, paint);
            }
            if (paddingRight > 0) {
                canvas.drawRect(width - paddingRight, paddingTop, width, height - paddingBottom, paint);
            }
        }
    }
}
