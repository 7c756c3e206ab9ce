/*
 * Turns every TextView nested anywhere inside this layout into one option of a single-choice
 * group. At most one option is selected at a time, and tapping the chosen one again clears it.
 * onFinishInflate collects the options in depth-first order, and that order defines the indices
 * used by selectIndex and setSelectIndex.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class EqualizerSingleGroup extends LinearLayout implements View.OnClickListener {

    /**
     * Options in depth-first layout order; a TextView's position here is its select index.
     */
    public final ArrayList childViews;
    /**
     * -1 means no option is selected.
     */
    public int selectIndex;

    public EqualizerSingleGroup(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        childViews = new ArrayList();
        selectIndex = -1;
    }

    /**
     * Recurses into nested groups, so TextViews at any depth are included; views that are neither
     * groups nor TextViews are skipped.
     */
    public final void collectTextViews(ViewGroup viewGroup) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof ViewGroup) {
                collectTextViews((ViewGroup) view);
            } else if (view instanceof TextView) {
                view.setOnClickListener(this);
                childViews.add(view);
            }
        }
    }

    public List<View> getChildViews() {
        return childViews;
    }

    @Override
    public final void onClick(View view) {
        // Tapping the current choice clears it; tapping another selects it and deselects the rest.
        // For example, with three options and index 1 selected, tapping the third sets selectIndex
        // to 2.
        if (view.isSelected()) {
            view.setSelected(false);
            selectIndex = -1;
        } else {
            for (int i = 0; i < childViews.size(); i++) {
                View child = (View) childViews.get(i);
                child.setSelected(child == view);
                if (child.isSelected()) {
                    selectIndex = i;
                }
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        childViews.clear();
        collectTextViews(this);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < childViews.size(); i++)
            ((View) childViews.get(i)).setEnabled(enabled);
    }

    /**
     * Does nothing if the index is already current; an index outside 0 to size - 1, such as -1,
     * leaves every option deselected.
     */
    public void setSelectIndex(int selectIndex) {
        if (this.selectIndex != selectIndex) {
            this.selectIndex = selectIndex;
            for (int i = 0; i < childViews.size(); i++) {
                View view = (View) childViews.get(i);
                view.setSelected(selectIndex == i);
            }
        }
    }

    public void setOnSingleSelectListener(OnSingleSelectListener listener) {
    }

    public interface OnSingleSelectListener {
    }
}
