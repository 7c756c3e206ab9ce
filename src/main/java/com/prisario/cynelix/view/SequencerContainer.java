/*
 * A LinearLayout that takes every touch away from its children and treats a finger dragging across
 * nested SequencerButtons as a series of presses. Each button the finger enters becomes pressed;
 * if a listener is set, that step is also toggled in the current pad's task and the sampler is
 * refreshed. findButtonAt finds the button by hit-testing recursively, and pressedButton remembers
 * the current button so that moving within it does not toggle it again. Up, outside and cancel
 * events release it.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.concurrent.atomic.AtomicInteger;

import app.cynelix.model.DownloadTask;
import app.cynelix.model.PlaybackController;
import app.cynelix.model.SamplerManager;

public class SequencerContainer extends LinearLayout {
    public OnSequencerButtonClickListener clickListener;
    public SequencerButton pressedButton;

    public SequencerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SequencerContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // finds the sequencer button under the given point, searching nested view groups
    public static SequencerButton findButtonAt(View view, int x, int y) {
        // x and y are relative to the given view. Each level of recursion subtracts the child's
        // left and top offsets to convert them.
        Rect rect = new Rect();
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); ++i) {
                View child = viewGroup.getChildAt(i);
                // getHitRect returns the child's bounds in its parent's coordinates, which is the
                // space x and y are in.
                child.getHitRect(rect);
                if (rect.contains(x, y)) {
                    if (child instanceof SequencerButton) {
                        return (SequencerButton) child;
                    }

                    // The first child that contains the point decides the result. If no button is
                    // found inside it, the search returns null without checking later siblings.
                    return findButtonAt(child, x - child.getLeft(), y - child.getTop());
                }
            }
        }

        return null;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because every event is intercepted, the children never receive touches and this
        // container drives their pressed state.
        return true;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Action 0 is ACTION_DOWN and 2 is ACTION_MOVE, both handled below. Actions 1 (UP), 4
        // (OUTSIDE) and 3 (CANCEL) release the button. Any other action, such as a second pointer
        // going down, returns false.
        if (action != 0 && action != 2) {
            if (action != 1 && action != 4 && action != 3) {
                return false;
            } else {
                if (this.pressedButton != null) {
                    this.pressedButton.setPressed(false);
                    this.pressedButton = null;
                    return true;
                }

                return true;
            }
        } else {
            if (action == 0) {
                // A new gesture forgets the previous button, so the first button touched always
                // toggles.
                this.pressedButton = null;
            }

            int x = (int) event.getX();
            int y = (int) event.getY();
            SequencerButton sequencerButton = findButtonAt(this, x, y);
            if (sequencerButton != null) {
                // Moving within the same button does nothing. Leaving a button and coming back
                // counts as a new press and toggles it again.
                if (!sequencerButton.equals(this.pressedButton)) {
                    if (this.pressedButton != null) {
                        this.pressedButton.setPressed(false);
                    }

                    this.pressedButton = sequencerButton;
                    sequencerButton.setPressed(true);
                    if (this.clickListener != null) {
                        // The PlaybackController is initialized before the step array is edited.
                        PlaybackController.getInstance().init();
                        SamplerManager sampler = SamplerManager.getInstance();
                        int index = sequencerButton.getIndex();
                        // The task edited belongs to the pad selected in the sampler, not to the
                        // button's own index.
                        DownloadTask downloadTask = sampler.sequencer.getPad(sampler.currentIndex);
                        if (downloadTask != null) {
                            // toggle the step and keep the active step count in sync
                            boolean[] array = (boolean[]) downloadTask.targetFile;
                            boolean b = false;
                            // An index outside the array reads as off and leaves the array
                            // unchanged.
                            if (index >= 0 && index < array.length) {
                                b = array[index];
                            }

                            boolean value = !b;
                            if (index >= 0 && index < array.length) {
                                array[index] = value;
                                // The url counter tracks how many steps are on. For example, with
                                // steps 2 and 5 on the count is 2; turning 5 off gives 1. Turning
                                // 2 off as well brings it to 0, which clears interrupted.
                                AtomicInteger atomicInteger = (AtomicInteger) downloadTask.url;
                                if (value) {
                                    atomicInteger.incrementAndGet();
                                } else if (atomicInteger.decrementAndGet() <= 0) {
                                    downloadTask.interrupted = false;
                                }
                            }

                            // The pad is refreshed after every toggle attempt, including when the
                            // index was out of range.
                            sampler.refreshPad(downloadTask);

                        }
                    }
                }
            } else if (this.pressedButton != null) {
                // Dragging off all buttons releases the one that was pressed.
                this.pressedButton.setPressed(false);
                this.pressedButton = null;
            }

            // Down and move events are always consumed, so the container keeps receiving the rest
            // of the gesture.
            return true;
        }
    }

    public void setOnSequencerButtonClickListener(OnSequencerButtonClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnSequencerButtonClickListener {
    }
}
