/*
 * Makes the direct children act as a single-choice group. Each inflated child gets this group as
 * its click listener. A click or setSelectIndex marks that one child selected, recursively, and
 * clears all the others. selectIndex mirrors the chosen position, with -1 meaning none.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.util3.ViewUtils;

public class SingleSelectGroup extends LinearLayout implements View.OnClickListener {

    /**
     * Filled from the children only in onFinishInflate, so children added later are not tracked.
     */
    public final ArrayList<View> selectables = new ArrayList<>();
    public int selectIndex = -1;

    public SingleSelectGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < selectables.size(); i++) {
            // Recurses so that the nested views inside each child follow the group's enabled
            // state.
            ViewUtils.setEnabledRecursive(selectables.get(i), enabled, null);
        }
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
    }

    public interface OnSingleSelectListener {

    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        selectables.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setOnClickListener(this);
            selectables.add(child);
        }
    }

    public void setSelectIndex(int index) {
        // Setting the current index again does nothing; an index outside the list deselects every
        // child.
        if (this.selectIndex != index) {
            this.selectIndex = index;
            for (int i = 0; i < selectables.size(); i++) {
                ViewUtils.setSelectedRecursive(selectables.get(i), i == index);
            }
        }
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    @Override
    public final void onClick(View v) {
        int index = -1;
        for (int i = 0; i < selectables.size(); i++) {
            if (selectables.get(i) == v) {
                index = i;
                break;
            }
        }
        // Tapping the child that is already selected keeps it selected, so a tap cannot toggle the
        // selection off.
        if (!v.isSelected()) {
            for (int i = 0; i < selectables.size(); i++) {
                ViewUtils.setSelectedRecursive(selectables.get(i), i == index);
            }
            selectIndex = index;
        }
    }

}
