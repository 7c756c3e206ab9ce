/*
 * Sizes a round image view with a SquareMeasurer, built as in SquareCardView but from a different
 * styleable: an int at index 0 and a ratio string at index 1, passed through
 * SquareUtils.parseRatio. With no attributes it takes the default measurer. setSquare swaps the
 * measurer, and null returns the view to its parent class's own measuring.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.prisario.music.view.square.SquareUtils;
import com.prisario.view.RoundImageView;

import app.res.ResourceIds;

public class SquareRoundImageView extends RoundImageView {

    public SquareUtils.SquareMeasurer squareMeasurer;

    public SquareRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.attrsMenuAlt);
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
        this.squareMeasurer = square;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (squareMeasurer != null) {
            // Records the sizes the parent offers first, with 0 for an unspecified spec, so the
            // measurer can read them back through getMeasuredWidth and getMeasuredHeight.
            setMeasuredDimension(
                    getDefaultSize(0, widthMeasureSpec),
                    getDefaultSize(0, heightMeasureSpec));
            int[] measureSizes = squareMeasurer.measure(getMeasuredWidth(), getMeasuredHeight());
            // Requests a new layout pass, because RoundImageView is measured below with the
            // measurer's specs rather than the parent's.
            forceLayout();
            // Index 0 is the width spec and index 1 the height spec.
            super.onMeasure(measureSizes[0], measureSizes[1]);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }
}
