/*
 * Sizes a LinearLayout from a SquareUtils measurer. The measurer is built from a mode and a ratio
 * string read from attributes, or is a default one when there are no attributes. onMeasure first
 * resolves plain sizes from the incoming specs, lets the measurer turn them into two values, and
 * passes those to the normal LinearLayout measuring.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisario.music.view.square.SquareUtils;

import app.res.ResourceIds;

public class SquareLinearLayout extends LinearLayout {

    public SquareUtils.SquareMeasurer squareMeasurer;

    public SquareLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.attrsMenu);
            int mode = array.getInt(0, 0);
            String ratio = array.getString(1);
            array.recycle();
            squareMeasurer = SquareUtils.createMeasurer(SquareUtils.parseRatio(ratio), mode);
        } else {
            squareMeasurer = SquareUtils.defaultMeasurer();
        }

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (squareMeasurer != null) {
            // The size is first stored from the specs alone so that getMeasuredWidth and
            // getMeasuredHeight hold a value for the measurer; super.onMeasure then overwrites it.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
            int[] measures = squareMeasurer.measure(getMeasuredWidth(), getMeasuredHeight());
            super.onMeasure(measures[0], measures[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Passing null restores ordinary LinearLayout measuring. No relayout is requested here, so the
     * change applies at the next measure pass.
     */
    public void setSquare(SquareUtils.SquareMeasurer squareMeasurer) {
        this.squareMeasurer = squareMeasurer;
    }
}
