/*
 * Lets several fingers press pad buttons at once: the layout takes every touch away from its
 * children and tracks each pointer on its own, so sliding a finger moves the press from pad to
 * pad. Each pointer gets a PointerTouch, which hit-tests through nested groups with
 * findPadButtonAt, sets the pressed state and reports each newly entered enabled, clickable pad to
 * the listener. Pointers are kept by id in pointerTouches; a lifted finger releases its own pad,
 * while a final up, cancel or outside event releases all of them.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.HashMap;

public class CyneLixLayout extends LinearLayout {

    public OnPadButtonClickListener listener;
    /**
     * Maps pointer id to its tracker; entries are added on the first or an extra finger down and
     * removed when that finger lifts.
     */
    public final HashMap<Integer, PointerTouch> pointerTouches = new HashMap<>();

    public CyneLixLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int ZERO_INDEX = 0;

    /**
     * Takes x and y in the parent's coordinates and descends into the first child, in index order,
     * whose hit rect contains the point, shifting by its left and top: a child at (100, 50) turns
     * (130, 70) into (30, 20); if that child is neither a pad nor a group, the result is null.
     */
    public static PadButtonBase findPadButtonAt(View parent, int x, int y) {
        final Rect r = new Rect();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                child.getHitRect(r);
                if (r.contains(x, y)) {
                    if (child instanceof PadButtonBase) return (PadButtonBase) child;
                    return findPadButtonAt(child, x - child.getLeft(), y - child.getTop());
                }
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children never see touches directly; pads are pressed only through setPressed calls from
        // this layout.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int actionMasked = event.getActionMasked();
        final int actionIndex = event.getActionIndex();
        final int pid = event.getPointerId(actionIndex);

        switch (actionMasked) {
            case MotionEvent.ACTION_DOWN:
                // A first finger down starts a new gesture, so trackers left from an earlier
                // gesture are dropped.
                pointerTouches.clear();
                // fallthrough
            case MotionEvent.ACTION_POINTER_DOWN:
                PointerTouch pointerTouch = new PointerTouch(pid);
                pointerTouch.dispatchAction(event, MotionEvent.ACTION_DOWN);
                pointerTouches.put(pid, pointerTouch);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
                // The lifted pointer releases its pad; for a final up, cancel or outside event,
                // every remaining tracker is released too and the map emptied, so no pad stays
                // pressed.
                PointerTouch touch = pointerTouches.remove(pid);
                if (touch != null) touch.dispatchAction(event, MotionEvent.ACTION_UP);

                if (actionMasked != MotionEvent.ACTION_POINTER_UP) {
                    if (!pointerTouches.isEmpty()) {
                        for (PointerTouch pt : pointerTouches.values()) {
                            pt.dispatchAction(event, MotionEvent.ACTION_UP);
                        }
                    }
                    pointerTouches.clear();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move event carries every pointer, so each tracked one hit-tests again at its
                // new position.
                int pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    pointerTouch = pointerTouches.get(event.getPointerId(i));
                    if (pointerTouch != null) pointerTouch.dispatchAction(event, MotionEvent.ACTION_MOVE);
                }
                break;
        }
        // Always consuming keeps the rest of the gesture coming to this layout.
        return true;
    }

    public void setOnPadButtonClickListener(OnPadButtonClickListener listener) {
        this.listener = listener;
    }

    public CyneLixLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnPadButtonClickListener {

        void onPadButtonClick(PadButtonBase padButton);
    }

    public final class PointerTouch {
        public final int pointerId;
        public PadButtonBase currentPad;

        public PointerTouch(int pointerId) {
            this.pointerId = pointerId;
        }

        public void dispatchAction(MotionEvent event, int action) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Forgetting the previous pad on a fresh down makes pressing the same pad
                    // again count as a new press that is reported.
                    if (action == MotionEvent.ACTION_DOWN) currentPad = null;

                    int ev_ind = event.findPointerIndex(pointerId);
                    int x = (int) event.getX(ev_ind);
                    int y = (int) event.getY(ev_ind);
                    PadButtonBase foundPad = findPadButtonAt(CyneLixLayout.this, x, y);
                    if (foundPad != null) {
                        // Staying on the same pad changes nothing, so the listener fires once per
                        // pad entered, not on every move.
                        if (!foundPad.equals(currentPad)) {
                            if (currentPad != null) {
                                currentPad.setPressed(false);
                                currentPad = null;
                            }
                            // If pad is disabled or not clickable, don't set it as current pad
                            if (!foundPad.isEnabled() || !foundPad.isClickable()) return;
                            currentPad = foundPad;
                            currentPad.setPressed(true);
                            if (listener != null) {
                                listener.onPadButtonClick(currentPad);
                            }
                        }
                    } else if (currentPad != null) {
                        currentPad.setPressed(false);
                        currentPad = null;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (currentPad != null) {
                        currentPad.setPressed(false);
                        currentPad = null;
                    }
                    break;
            }
        }
    }
}
