/*
 * Draws a vertical column of letters and tracks one chosen row by text colour alone. setLetterList
 * drives measuring and drawing: onMeasure caps the height at maxHeight and shrinks itemHeight to
 * fit, and onDraw lays each letter out at that height from the top edge. Touch picks a row from
 * the y position, clamped to the last row and to maxLetterIndex. The setChooseLetter methods set
 * the row directly.
 */
package com.prisario.ringtone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class MusicLetterSlideBar extends View {
    public final ArrayList letters = new ArrayList();
    public int chooseLetterIndex = -1;
    /**
     * Stays -1 until setMaxLetterIndex runs, and the clamp then turns any touched row into -1, so
     * nothing is highlighted.
     */
    public int maxLetterIndex = -1;
    public final Paint textPaint = new Paint();
    /**
     * Default 30 px; replaced by the styled attribute, and again by onMeasure when the max height
     * applies.
     */
    public int itemHeight = 30;
    public int textSize;
    public int normalTextColor = -1;
    public int chooseTextColor = -1;
    /**
     * Must be positive before layout; with 0, a non-empty list measures to height 0.
     */
    public int maxHeight;
    
    public MusicLetterSlideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public MusicLetterSlideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index (0 item height, 1 chosen text, 2 text size, 3 normal text),
        // so this depends on the order of ResourceIds.attrsDialog.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.attrsDialog, defStyle, 0);
        if (a != null) {
            this.chooseTextColor = a.getColor(1, Color.WHITE);
            this.normalTextColor = a.getColor(3, Color.WHITE);
            this.itemHeight = (int) a.getDimension(0, 30.0F);
            this.textSize = (int) a.getDimension(2, 30.0F);
            a.recycle();
        }
        
        setBackgroundColor(Color.TRANSPARENT);
    }
    
    public void setEnableTouch(boolean enable) {
    }
    
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
    }
    
    public void setTextView(TextView textView) {
    }
    
    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
    
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();
        int oldIndex = this.chooseLetterIndex;
        // Proportional mapping: 26 letters, height 780 and y 400 give 13.33, so row 13.
        int index = (int) (y / (float) this.getHeight() * (float) this.letters.size());
        if (action != MotionEvent.ACTION_UP) {
            // A touch at or below the bottom edge selects the last row instead of being ignored.
            if (index >= this.letters.size() && this.letters.size() > 0) {
                index = this.letters.size() - 1;
            }
            
            if (oldIndex != index && index >= 0 && index < this.letters.size()) {
                // The selection never goes past the max letter index
                this.chooseLetterIndex = index > this.maxLetterIndex ? this.maxLetterIndex : index;
                this.invalidate();
            }
        }
        
        // Returns true without calling super, so onTouchEvent and touch listeners are never
        // reached.
        return true;
    }
    
    @SuppressLint({"DrawAllocation"})
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        if (this.letters.size() != 0) {
            for (int index = 0; index < this.letters.size(); ++index) {
                Paint paint = this.textPaint;
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setAntiAlias(true);
                // There is no fallback for 0; the size is applied as read.
                paint.setTextSize(this.textSize);
                if (index == this.chooseLetterIndex) {
                    paint.setColor(this.chooseTextColor);
                } else {
                    paint.setColor(this.normalTextColor);
                }
                
                float centerX = (float) (width / 2);
                float textX = centerX - paint.measureText((String) this.letters.get(index)) / 2.0F;
                // No padding is added; the baseline is mid-row, so itemHeight 30 and index 3 give
                // 15 + 90 = 105.
                float baseline = (float) (this.itemHeight / 2) + (float) (this.itemHeight * index);
                canvas.drawText((String) this.letters.get(index), textX, baseline, paint);
                // Cleared so the next row sets typeface, size and colour afresh.
                paint.reset();
            }
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int measuredWidth = this.getMeasuredWidth();
        int height = this.itemHeight * this.letters.size() > this.maxHeight ? this.maxHeight : this.itemHeight * this.letters.size();
        // When capped by the max height, the rows shrink to fit
        if (this.letters.size() > 0 && height == this.maxHeight) {
            // Example: maxHeight 600, top padding 0 and 26 letters give 600 / 26 = 23 px per row.
            this.itemHeight = (this.maxHeight - this.getPaddingTop() * 2) / this.letters.size();
        }

        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    public void setLetterList(List<String> letterList) {
        this.letters.clear();
        this.letters.addAll(letterList);
        // Relayout is needed because the height depends on the letter count; the chosen index is
        // kept.
        this.requestLayout();
        this.invalidate();
    }

    public int getChooseLetterIndex() {
        return this.chooseLetterIndex;
    }

    public void setChooseLetter(String letter) {
        int index = this.letters.indexOf(letter);
        if (index >= 0 && index != this.chooseLetterIndex) {
            this.chooseLetterIndex = index;
            this.invalidate();
        }

    }

    /**
     * No range check; an index outside the list highlights nothing.
     */
    public void setChooseLetter(int index) {
        if (index != this.chooseLetterIndex) {
            this.chooseLetterIndex = index;
            this.invalidate();
        }
    }

    public List<String> getLetterList() {
        // Returns the internal list itself, so changes made through it skip relayout.
        return this.letters;
    }

    public void setMaxLetterIndex(String letter) {
        // The argument is not read and the cap is always 26, so touch can reach rows 0 through 26.
        this.maxLetterIndex = 26;
    }

    public int getMaxLetterIndex() {
        return this.maxLetterIndex;
    }
    
    public interface OnTouchingLetterChangedListener {
    }
}
