/*
 * Lays children out like a LinearLayoutManager and, when alphaEnabled is set, fades each child by
 * its distance from the horizontal centre after every layout pass and every horizontal scroll.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class BPMPickerLayoutManager extends LinearLayoutManager {

    /**
     * Off by default; BPMPicker turns it on.
     */
    public boolean alphaEnabled;

    public BPMPickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        if (alphaEnabled) {
            updateChildAlpha();
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Both paths scroll through the base class, but alpha is recomputed only for a horizontal
        // layout.
        if (getOrientation() == HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            if (alphaEnabled) {
                updateChildAlpha();
            }
            return scrolled;
        }
        return super.scrollHorizontallyBy(dx, recycler, state);
    }

    public void updateChildAlpha() {
        float midpoint = getWidth() / 2f;
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            if (child == null) continue;
            int left = getDecoratedLeft(child);
            int right = getDecoratedRight(child);
            float childMiddle = (left + right) / 2f;
            // The distance is capped at the midpoint so alpha stays between 0 and 1: with a width
            // of 400 (midpoint 200), a child centred at 300 gets 1 - 100/200 = 0.5, and one
            // centred at 200 gets 1.
            float diff = Math.min(midpoint, Math.abs(midpoint - childMiddle));
            child.setAlpha(1 + (-1 * diff / midpoint));
        }
    }
}
