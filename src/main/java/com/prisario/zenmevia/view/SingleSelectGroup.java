/*
 * Makes the direct children of a LinearLayout behave as a single-choice group. Each child found at
 * inflation becomes a click target. onClick finds the clicked child's index and, unless it is
 * already selected, selects it, deselects the others, stores the index and tells the listener.
 * setSelectIndex applies a selection the same way but sends no callback.
 */
package com.prisario.zenmevia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.util3.ViewUtils;

public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {
    public interface OnSingleSelectListener {
        void onSelected(int index);
    }

    /**
     * -1 means no item is selected.
     */
    public int selectIndex = -1;
    public final ArrayList items = new ArrayList();
    public OnSingleSelectListener listener;

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public final void onClick(View v) {
        int indexOfView = -1;
        for (int i = 0; i < items.size(); i++) {
            // Matches by identity; a view that is not in the list leaves -1, which deselects every
            // item.
            if (items.get(i) == v) {
                indexOfView = i;
                break;
            }
        }
        // Clicking the item that is already selected does nothing, so a selection cannot be
        // cleared by clicking.
        if (!v.isSelected()) {
            for (int i = 0; i < items.size(); i++) {
                ViewUtils.setSelectedRecursive((View) items.get(i), indexOfView == i);
            }
            selectIndex = indexOfView;
            if (listener != null) {
                listener.onSelected(indexOfView);
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Cleared first so a repeat call does not add children twice; children added after
        // inflation are not tracked.
        items.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            view.setOnClickListener(this);
            items.add(view);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < items.size(); i++) {
            ViewUtils.setEnabledRecursive((View) items.get(i), enabled, null);
        }
    }

    public void setOnSingleSelectListener(OnSingleSelectListener singleSelectListener) {
        listener = singleSelectListener;
    }

    public void setSelectIndex(int index) {
        // An index outside the list deselects every item.
        if (selectIndex != index) {
            selectIndex = index;
            for (int i = 0; i < items.size(); i++) {
                ViewUtils.setSelectedRecursive((View) items.get(i), index == i);
            }
        }
    }
}
