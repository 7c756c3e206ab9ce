/*
 * Snaps a RecyclerView so that the chosen child's decorated start edge lines up with the middle of
 * the padded area. findSnapView picks the child whose start is nearest that middle, checking the
 * vertical axis first. calculateDistanceToFinalSnap returns the scroll needed to put it there. On
 * a fling, findTargetSnapPosition turns the fling distance into a number of items, using the
 * average item size that estimateDistance measures from the visible children. It then clamps the
 * target to the adapter range. OrientationHelpers are cached per layout manager.
 */
package app.wellabex;

import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

/**
 * Snaps the item closest to the center of the RecyclerView.
 */
public final class CenterSnapHelper extends SnapHelper {
    /**
     * Cached helpers are rebuilt by the getters whenever a different layout manager is passed in.
     */
    public OrientationHelper verticalHelper;
    public OrientationHelper horizontalHelper;

    /**
     * Returns the child whose decorated start is nearest to the start after padding plus half of the total space, or null with no
     * children. On a tie the earlier child wins, because only a strictly smaller distance replaces
     * it.
     */
    public static View findCenterView(RecyclerView.LayoutManager layoutManager, OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        int lowerChild = helper.getStartAfterPadding();
        // With 16 px start padding and 1000 px of space, the target line is at 516.
        int center = lowerChild + (helper.getTotalSpace() / 2);
        int minDist = Integer.MAX_VALUE;
        View result = null;

        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);
            if (child != null) {
                int distance = Math.abs(helper.getDecoratedStart(child) - center);
                if (distance < minDist) {
                    minDist = distance;
                    result = child;
                }
            }
        }

        return result;
    }

    @Override
    public final int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        // Each axis gets the start-edge offset from the middle. With a middle of 500 and a child
        // start of 620, out[0] is 120, a forward scroll of 120 px. An axis that cannot scroll gets
        // 0.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            OrientationHelper helper = getHorizontalHelper(layoutManager);
            int lenOfStart = helper.getDecoratedStart(targetView);
            int lenOfScreen = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
            out[0] = lenOfStart - lenOfScreen;
        } else
            out[0] = 0;
        if (layoutManager.canScrollVertically()) {
            OrientationHelper helper = getVerticalHelper(layoutManager);
            int lenOfStart = helper.getDecoratedStart(targetView);
            int lenOfScreen = helper.getStartAfterPadding() + (helper.getTotalSpace() / 2);
            out[1] = lenOfStart - lenOfScreen;
        } else
            out[1] = 0;
        return out;
    }

    @Override
    public final View findSnapView(RecyclerView.LayoutManager layoutManager) {
        View ret = null;
        // When both axes can scroll, only the vertical one is used.
        if (layoutManager.canScrollVertically()) {
            ret = findCenterView(layoutManager, getVerticalHelper(layoutManager));
        } else if (layoutManager.canScrollHorizontally()) {
            ret = findCenterView(layoutManager, getHorizontalHelper(layoutManager));
        }
        return ret;
    }

    @Override
    public final int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        // -1 equals RecyclerView.NO_POSITION. It is returned whenever no snap target can be worked
        // out.
        int targetPos = -1;
        // A ScrollVectorProvider is needed to learn which way the last item lies.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider))
            return targetPos;

        int itemCount = layoutManager.getItemCount();
        if (itemCount == 0)
            return targetPos;

        View mSnapView = findSnapView(layoutManager);
        if (mSnapView == null)
            return targetPos;

        int currentPosition = layoutManager.getPosition(mSnapView);
        if (currentPosition == RecyclerView.NO_POSITION)
            return targetPos;

        RecyclerView.SmoothScroller.ScrollVectorProvider vectorProvider = (RecyclerView.SmoothScroller.ScrollVectorProvider) layoutManager;
        // In a reversed layout the last item lies in the negative direction, so its vector is
        // negative and the item jump is negated to match.
        PointF vectorForEnd = vectorProvider.computeScrollVectorForPosition(itemCount - 1);
        if (vectorForEnd == null)
            return targetPos;

        int vDeltaJump, hDeltaJump;
        if (layoutManager.canScrollHorizontally()) {
            hDeltaJump = estimateDistance(layoutManager, getHorizontalHelper(layoutManager), velocityX, 0);
            if (vectorForEnd.x < 0)
                hDeltaJump = -hDeltaJump;
        } else
            hDeltaJump = 0;

        if (layoutManager.canScrollVertically()) {
            vDeltaJump = estimateDistance(layoutManager, getVerticalHelper(layoutManager), 0, velocityY);
            if (vectorForEnd.y < 0)
                vDeltaJump = -vDeltaJump;
        } else
            vDeltaJump = 0;

        // The vertical jump wins when the layout scrolls vertically, matching findSnapView.
        int deltaJump = layoutManager.canScrollVertically() ? vDeltaJump : hDeltaJump;
        if (deltaJump == 0)
            return targetPos;

        // The result is clamped to the adapter range. From position 2 a jump of -5 gives 0, and
        // with 10 items, 8 plus 4 gives 9.
        targetPos = currentPosition + deltaJump;
        if (targetPos < 0) {
            targetPos = 0;
        } else if (targetPos >= itemCount) {
            targetPos = itemCount - 1;
        }
        return targetPos;
    }

    /**
     * Estimates how many items a fling passes. The fling's scroll distance is divided by the
     * average pixel size of one item, found from the span covered by the lowest- and
     * highest-positioned visible children. Callers pass a zero velocity for the other axis.
     */
    public final int estimateDistance(RecyclerView.LayoutManager layoutManager, OrientationHelper helper, int velocityX, int velocityY) {
        int[] distances = calculateScrollDistance(velocityX, velocityY);

        // falls back to one pixel per item when the child size cannot be measured
        float averageSizePerPixel = 1f;
        int childCount = layoutManager.getChildCount();
        if (childCount != 0) {
            int minPosition = Integer.MAX_VALUE;
            int maxPosition = Integer.MIN_VALUE;
            View minPositionView = null;
            View maxPositionView = null;

            // Children without an adapter position, such as ones being removed, are skipped so
            // they do not distort the span.
            for (int i = 0; i < childCount; i++) {
                View child = layoutManager.getChildAt(i);
                int position = layoutManager.getPosition(child);

                if (position == RecyclerView.NO_POSITION) {
                    continue;
                }

                if (position < minPosition) {
                    minPosition = position;
                    minPositionView = child;
                }

                if (position > maxPosition) {
                    maxPosition = position;
                    maxPositionView = child;
                }
            }

            if (minPositionView != null && maxPositionView != null) {
                // Positions 4 through 7 spanning 0 to 800 px give 800 / 4 = 200 px per item.
                int start = Math.min(helper.getDecoratedStart(minPositionView), helper.getDecoratedStart(maxPositionView));
                int end = Math.max(helper.getDecoratedEnd(minPositionView), helper.getDecoratedEnd(maxPositionView));
                int distancePerChild = end - start;

                if (distancePerChild != 0) {
                    averageSizePerPixel = 1f * distancePerChild / (maxPosition - minPosition + 1);
                }
            }
        }

        if (averageSizePerPixel <= 0) {
            return 0;
        }

        // The axis with the larger distance wins. Since one velocity is 0, this is the scrolling
        // axis. A distance of 1000 at 200 px per item rounds to 5 items.
        int distance = Math.abs(distances[0]) > Math.abs(distances[1]) ? distances[0] : distances[1];

        return Math.round(distance / averageSizePerPixel);
    }

    public final OrientationHelper getHorizontalHelper(RecyclerView.LayoutManager layoutManager) {
        if (horizontalHelper == null || horizontalHelper.getLayoutManager() != layoutManager) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(RecyclerView.LayoutManager layoutManager) {
        if (verticalHelper == null || verticalHelper.getLayoutManager() != layoutManager) {
            verticalHelper = OrientationHelper.createVerticalHelper(layoutManager);
        }
        return verticalHelper;
    }
}
