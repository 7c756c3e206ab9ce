/*
 * Base class for popups tied to an activity. It pairs a PopupWindow with a FrameLayout container
 * and inflates the subclass layout into that container, either in the constructor or when
 * inflateContent is called. On the first show2 it configures the window from overridable getters;
 * every show2 then places the window using getLocation and getGravity and records it in the static
 * openPopups list. When the window is dismissed, onDismiss removes it from that list and calls the
 * onDismissed hook.
 */
package popup;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.prisario.base.activity.BActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Iterator;

import ringtone.menu.SortMenu;

public abstract class BasePopupWindow<T extends BActivity> implements PopupWindow.OnDismissListener {
    /**
     * Popups that are shown and not yet dismissed; show2 adds each popup at most once.
     */
    public static final ArrayList<BasePopupWindow<?>> openPopups = new ArrayList<>();
    public final T activity;
    public final PopupWindow window;
    public final FrameLayout container;
    public boolean shown = false;

    public BasePopupWindow(T activity, boolean lazyInflate) {
        this.activity = activity;
        window = new PopupWindow(activity);
        container = new FrameLayout(activity);
        // When true, onContentInflated runs inside this constructor, before the fields of any
        // subclass are initialized; when false, the container stays empty until inflateContent is
        // called.
        if (lazyInflate) {
            inflateContent();
        }
    }

    public abstract int getLayoutResId();

    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getGravity() {
        return Gravity.START | Gravity.TOP;
    }

    public boolean isFocusable() {
        // SortMenu popups are neither focusable nor closed by outside touches; every other popup
        // is both.
        return !(this instanceof SortMenu);
    }

    public boolean isOutsideTouchable() {
        return !(this instanceof SortMenu);
    }

    public Drawable getBackgroundDrawable() {
        return new ColorDrawable(0);
    }

    public int getAnimationStyle() {
        return R.style.PopupAnim;
    }

    public void onDismissed() {
    }

    public void onContentInflated(View view) {
    }

    public void inflateContent() {
        // The container supplies the layout params, but the view is attached only by the explicit
        // addView call below.
        View view = activity.getLayoutInflater().inflate(getLayoutResId(), container, false);
        container.addView(view);
        onContentInflated(view);
    }

    public void show2(View anchor) {
        // The getters are read only on the first show, so later changes to what they return have
        // no effect on the window.
        if (!shown) {
            shown = true;
            window.setContentView(container);
            window.setWidth(getWidth());
            window.setHeight(getHeight());
            window.setFocusable(isFocusable());
            window.setOutsideTouchable(isOutsideTouchable());
            window.setBackgroundDrawable(getBackgroundDrawable());
            window.setAnimationStyle(getAnimationStyle());
            window.setOnDismissListener(this);
        }
        showAtLocation(anchor);
        synchronized (BasePopupWindow.class) {
            // The membership check keeps repeated show2 calls from adding duplicate entries.
            if (!openPopups.contains(this)) {
                openPopups.add(this);
            }
        }
    }

    public void showAtLocation(View anchor) {
        int[] location = getLocation(anchor);
        window.showAtLocation(anchor, getGravity(), location[0], location[1]);
    }

    public int[] getLocation(View view) {
        // By default the popup sits at the gravity corner with no offset.
        return new int[]{0, 0};
    }

    @Override
    public final void onDismiss() {
        ArrayList<BasePopupWindow<?>> arrayList = openPopups;
        Iterator<BasePopupWindow<?>> i = arrayList.iterator();
        while (i.hasNext()) {
            // Matches by identity and scans the whole list.
            if (i.next() == this) {
                i.remove();
            }
        }
        onDismissed();
    }

    public final void dismiss() {
        // Once show2 has set this as the dismiss listener, this call leads to onDismiss.
        window.dismiss();
    }
}
