/*
 * Stand-in for the maker's gift-wall SDK (com.prisario.appwall), which no registry serves: its
 * screens and views show nothing, and GiftEntity holds the fields that the app's gift store reads
 * and writes.
 */
package com.prisario.appwall.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view whose height is its width times a ratio. */
public class SquareImageView extends AppCompatImageView {
    private float ratio = 1f;

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, (int) (width * ratio));
    }
}
