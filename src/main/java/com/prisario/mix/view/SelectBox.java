/*
 * Makes an image view into a toggle that flips its selected state on each click and reports the
 * change to an optional listener. One click reaches the listener twice: first from setSelected
 * with user set to false, then from onClick with user set to true.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectBox extends AppCompatImageView implements View.OnClickListener {

    public SelectChangedListener selectChangedListener;

    public SelectBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public SelectChangedListener getOnSelectChangedListener() {
        return selectChangedListener;
    }

    public void setOnSelectChangedListener(SelectChangedListener onSelectChangedListener) {
        selectChangedListener = onSelectChangedListener;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selectChangedListener != null) {
            // Fires even when the state does not change, and always with user false, because this
            // path also serves calls made from code.
            selectChangedListener.onSelectChanged(false, isSelected());
        }
    }

    @Override
    public final void onClick(View v) {
        // setSelected has already notified the listener as a non-user change at this point.
        setSelected(!isSelected());
        if (selectChangedListener != null) {
            selectChangedListener.onSelectChanged(true, isSelected());
        }
    }

    public interface SelectChangedListener {

        public void onSelectChanged(boolean user, boolean selected);

    }
}
