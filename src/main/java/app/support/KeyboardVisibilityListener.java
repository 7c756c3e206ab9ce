/*
 * Detects the soft keyboard opening and closing by watching global layout passes of a view. Each
 * pass compares the root view's height with the visible window frame. The difference is treated as
 * keyboard height, and registered listeners are notified only when the shown or hidden state
 * flips.
 */
package app.support;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

import app.util3.DensityUtil;
import app.util3.LogUtils;

public final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;

    public boolean keyboardShown;

    public final LinkedList<KeyboardListener> listeners = new LinkedList<>();

    public KeyboardVisibilityListener(View view) {
        this.view = view;
        keyboardShown = false;
        // The listener is active as soon as it is constructed. The view's tree observer holds it
        // until it is removed from there.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        view.getWindowVisibleDisplayFrame(r);
        int screenHeight = view.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - (r.bottom - r.top);
        // The threshold is 100 dp. For example, with a root height of 2400 px and a visible frame
        // from top 80 to bottom 1500, keypadHeight is 2400 - 1420 = 980. At a density of 3 the
        // threshold is 300 px, so the keyboard counts as shown.
        int value = DensityUtil.dpToPx(view.getContext(), 100);
        List<KeyboardListener> listeners = this.listeners;
        boolean debug = LogUtils.DEBUG;

        // The keyboardShown flag means only state changes notify listeners, and repeated layout
        // passes stay silent. A height exactly equal to the threshold changes nothing.
        if (!keyboardShown && keypadHeight > value) {
            // keyboard is opened
            keyboardShown = true;
            // Listeners run in insertion order, and null entries are skipped. Adding or removing
            // listeners from inside a callback would make the LinkedList iterator throw.
            for (KeyboardListener listener : listeners) {
                if (listener != null) {
                    listener.onKeyboardShown(keypadHeight);
                }
            }
        } else if (keyboardShown && keypadHeight < value) {
            // keyboard is closed
            keyboardShown = false;
            for (KeyboardListener listener : listeners) {
               if (listener != null) {
                   listener.onKeyboardHidden();
               }
            }

        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);
        void onKeyboardHidden();
    }

}
