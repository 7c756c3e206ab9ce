/*
 * Sizes a CardView with a SquareMeasurer built from XML attributes: an int at index 0 and a ratio
 * string at index 1, passed through SquareUtils.parseRatio. Without attributes the default
 * measurer is used. setSquare can replace the measurer, and null returns the view to plain
 * CardView measuring.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.cardview.widget.CardView;

import com.prisario.music.view.square.SquareUtils;

import app.res.ResourceIds;

public class SquareCardView extends CardView {

    public SquareUtils.SquareMeasurer squareMeasurer;

    public SquareCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.attrsMenu);
            int square = typedArray.getInt(0, 0);
            String resolution = typedArray.getString(1);
            resolution = SquareUtils.parseRatio(resolution);
            squareMeasurer = SquareUtils.createMeasurer(resolution, square);
            typedArray.recycle();
        } else {
            squareMeasurer = SquareUtils.defaultMeasurer();
        }
    }

    public void setSquare(SquareUtils.SquareMeasurer square) {
        squareMeasurer = square;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (squareMeasurer != null) {
            // getDefaultSize gives the spec size for exact and at-most specs, or 0 when the spec
            // is unspecified; the measurer reads these sizes back below.
            setMeasuredDimension(
                    getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
            int[] measureSizes = squareMeasurer.measure(getMeasuredWidth(), getMeasuredHeight());
            // Marks the view for a new layout pass, because CardView is measured below with the
            // measurer's specs rather than the parent's.
            forceLayout();
            // The measurer's two values are used directly as the width and height measure specs.
            super.onMeasure(measureSizes[0], measureSizes[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
