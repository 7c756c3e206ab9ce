package ad;

import android.view.View;

/**
 * A view that receives the navigation bar padding on behalf of a translucent bar layout; its own
 * padding is kept and the bar insets are added to it.
 */
public final class ViewHolderWrapper {

    public final View view;
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingBottom;

    public ViewHolderWrapper(View view) {
        this.view = view;
        this.paddingLeft = view.getPaddingLeft();
        this.paddingRight = view.getPaddingRight();
        this.paddingBottom = view.getPaddingBottom();
    }

    public void applyInsets(int left, int right, int bottom) {
        view.setPadding(paddingLeft + left, view.getPaddingTop(), paddingRight + right, paddingBottom + bottom);
    }
}
