/*
 * Runs a step-by-step on-screen guide. A StepProvider supplies a ViewItem for each index, and
 * showStep points GuideTapView's cleared hole and TapArrowView's bubble at that item's view. A
 * step advances through the tap listener set on the tap view, or through this Runnable posted with
 * a delay on a main-thread Handler, whose run() calls nextStep. start, nextStep and dismiss share
 * stepIndex and the handler's pending callback. stepProvider must be set before start, or the
 * guide hides at once.
 */
package com.prisario.mix.view.guide;

import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.j_2;

import app.ui.action.ClickHandler;
import com.prisario.mix.base.BaseActivity;

import ui.ViewItem;

public final class GuideController implements Runnable, GuideTapView.OnSizeChangeListener {

    public final View guideView;
    public final GuideTapView tapView;
    public final TapArrowView arrowView;

    public float defaultTextMinHeight;

    /**
     * Index of the step now shown; nextStep asks for stepIndex + 1, and dismiss resets it to 0.
     */
    public int stepIndex;
    public final Handler handler;

    public StepProvider stepProvider;

    public GuideController(BaseActivity activity, View guideView, GuideTapView tapView, TapArrowView arrowView) {
        handler = new Handler(Looper.getMainLooper());
        this.guideView = guideView;
        this.tapView = tapView;
        this.arrowView = arrowView;
    }

    /*
     * #===================================================================== # Controlling
     * #=====================================================================
     */

    final public void dismiss() {
        // Dropping the pending timed advance first keeps run() from calling nextStep on a closed
        // guide.
        handler.removeCallbacks(this);
        resetViews(false);
        guideView.setVisibility(View.GONE);
        stepIndex = 0;
    }

    final public void handleTouch(MotionEvent event) {
        if (guideView.getVisibility() == View.VISIBLE) {
            // In touch mode, a press on the tap area held for at least the click delay fires the tap listener
            GuideTapView tapView = this.tapView;
            final RectF tapRect = tapView.getTapRect();
            // GuideTapView.onTouchEvent itself handles quick taps when touchMode is off, so only
            // touch-mode steps with a listener and a tap area are handled here.
            if (tapRect.isEmpty() || tapView.tapClickListener == null || !tapView.touchMode)
                return;

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pressTime of -1 marks a press that began outside the tap area, so the
                    // release that follows never fires.
                    if (tapRect.contains(event.getX(), event.getY())) {
                        tapView.pressTime = System.currentTimeMillis();
                    } else {
                        tapView.pressTime = -1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // With the default clickDelay of 500, a press at t=1000 released at t=1400 is
                    // ignored and one released at t=1500 fires; a cancel counts the same as a
                    // release.
                    if (tapView.pressTime != -1 && System.currentTimeMillis() - tapView.pressTime >= tapView.clickDelay) {
                        View.OnClickListener listener = tapView.tapClickListener;
                        if (listener != null) {
                            listener.onClick(tapView);
                        }
                    }
                    break;
            }
        }
    }

    final public RectF getViewRect(View targetView) {
        final int[] coords1 = new int[2];
        final int[] coords2 = new int[2];
        tapView.getLocationInWindow(coords1);
        targetView.getLocationInWindow(coords2);

        // Subtracting both window positions puts the target in tapView's coordinates: tapView at
        // (0, 100) and an 80x50 target at (40, 300) give (40, 200, 120, 250).
        float tabsLeft = coords2[0] - coords1[0];
        float tabsTop = coords2[1] - coords1[1];
        float tabsRight = tabsLeft + targetView.getWidth();
        float tabsBottom = tabsTop + targetView.getHeight();
        return new RectF(tabsLeft, tabsTop, tabsRight, tabsBottom);
    }

    final public void resetViews(boolean makeItVisible) {
        tapView.setTapView(null);
        tapView.setTapRect(null);
        tapView.setStrokeAnimation(false);
        tapView.setOnSizeChangeListener(null);
        tapView.setVisibility(makeItVisible ? View.VISIBLE : View.GONE);
        TapArrowView arrowView = this.arrowView;
        arrowView.setTapRect(null);
        arrowView.setVisibility(makeItVisible ? View.VISIBLE : View.GONE);
    }

    /*
     * #===================================================================== # Showcase #
     * =====================================================================
     */

    final public void showStep(ViewItem item, int index) {
        stepIndex = index;
        View view = item.view;
        RectF rect = getViewRect(view);

        // position works as a delay in milliseconds: zero or less waits for a tap through
        // ClickHandler, and a positive value schedules run() after that many milliseconds.
        if (item.position <= 0) {
            tapView.setOnTapClickListener(new ClickHandler(this, 4));
        } else {
            tapView.setOnTapClickListener(null);
            // Removing before posting keeps at most one advance pending.
            handler.removeCallbacks(this);
            handler.postDelayed(this, item.position);
        }

        tapView.setTapView(view);
        tapView.setTapRect(rect);
        tapView.setShape(item.options);
        tapView.setTouchMode(item.enabled);
        tapView.setStrokeAnimation(item.visible);
        // Registering the controller lets GuideTapView.onSizeChanged realign both views after a
        // layout size change.
        tapView.setOnSizeChangeListener(this);
        arrowView.setTapRect(rect);
        arrowView.setArrowDirection(item.listener);

        arrowView.setContent(item.label);
        if (item.selected) {
            arrowView.setTextMinHeight(rect.height());
        } else {
            arrowView.setTextMinHeight(defaultTextMinHeight);
        }
        // None of the arrow view setters redraw, so an explicit invalidate is needed.
        arrowView.invalidate();
    }

    final public void nextStep() {
        ViewItem item = null;
        int next = stepIndex + 1;
        if (stepProvider != null)
            item = stepProvider.getStep(next);

        // A null step ends the guide: dismiss runs before the provider's onFinish.
        if (item == null) {
            dismiss();
            if (stepProvider != null)
                stepProvider.onFinish();
            return;
        }
        // A step without a view is not shown; stepIndex still moves to it, so the following
        // nextStep looks one index further, and a j_2 task is posted to the handler.
        if (item.view == null) {
            stepIndex = next;
            handler.post(new j_2(this, 5));
            return;
        }
        showStep(item, next);
    }

    final public void start() {
        ViewItem item = null;
        if (stepProvider != null)
            item = stepProvider.getStep(0);
        // Step 0 must exist and carry a view; otherwise both overlay views and the container stay
        // hidden.
        if (item == null || item.view == null) {
            resetViews(false);
            this.guideView.setVisibility(View.GONE);
            return;
        }
        this.guideView.setVisibility(View.VISIBLE);
        resetViews(true);
        showStep(item, 0);
    }

    @Override
    final public void run() {
        nextStep();
    }

    /**
     * getStep returns null once no steps remain, which triggers dismissal and then onFinish.
     */
    public interface StepProvider {
        ViewItem getStep(int i);

        void onFinish();
    }
}
