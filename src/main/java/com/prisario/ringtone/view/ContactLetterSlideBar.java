/*
 * Draws a vertical column of letter rows and highlights one chosen row behind a rounded square.
 * The letter list set through setLetterList drives both measuring and drawing. onMeasure sizes the
 * view to itemHeight per letter, capped at maxHeight, and shrinks itemHeight when the cap applies;
 * onDraw then lays each letter out at that height. Touch input and both setChooseLetter methods
 * write chooseLetterIndex and redraw. Touch selection is clamped to maxLetterIndex, which
 * setMaxLetterIndex looks up in the current list, so the list must be set before it.
 */
package com.prisario.ringtone.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.res.ResourceIds;
import app.util3.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ContactLetterSlideBar extends View {
   /**
    * Untyped list of letter strings whose order is the row order from top to bottom; onDraw casts
    * each element to String.
    */
   public final ArrayList letters;
   /**
    * Index of the highlighted row; -1 highlights nothing because no loop index in onDraw matches
    * it.
    */
   public int chooseLetterIndex;
   /**
    * Upper bound for touch selection; it stays 0 until setMaxLetterIndex runs, so until then any
    * touch lands on row 0.
    */
   public int maxLetterIndex;
   public final Paint textPaint;
   public final Paint bgPaint;
   /**
    * Row height in pixels; onMeasure may overwrite it, so after layout it can differ from the
    * styled attribute.
    */
   public int itemHeight;
   public int textSize;
   public int normalTextColor;
   public int chooseTextColor;
   public int normalBgColor;
   public int chooseBgColor;
   /**
    * Must be set to a positive value before layout: with the default 0, a non-empty list measures
    * to height 0 and itemHeight drops to zero or below.
    */
   public int maxHeight;
   public float cornerRadius;

   public ContactLetterSlideBar(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public ContactLetterSlideBar(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.letters = new ArrayList();
      this.chooseLetterIndex = -1;
      this.textPaint = new Paint();
      this.bgPaint = new Paint();
      this.itemHeight = 70;
      this.normalTextColor = -1;
      this.chooseTextColor = -1;
      this.normalBgColor = 0;
      this.chooseBgColor = -65536;
      // Attributes are read by index (0 text size, 1 corner radius, 2 item height, 3 chosen
      // background, 4 chosen text, 5 normal background, 6 normal text), so this depends on the
      // order of ResourceIds.attrsIcon.
      TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.attrsIcon, defStyle, 0);
      if (array != null) {
         this.chooseBgColor = array.getColor(3, -7829368);
         this.chooseTextColor = array.getColor(4, -1);
         this.normalTextColor = array.getColor(6, -1);
         this.normalBgColor = array.getColor(5, 0);
         this.itemHeight = (int) array.getDimension(2, 70.0F);
         // The int cast truncates, so 8.7 px becomes 8; a value under one pixel becomes 0 and
         // takes the dp fallback below.
         this.cornerRadius = (int) array.getDimension(1, 8.0F);
         this.textSize = (int) array.getDimension(0, 30.0F);
         array.recycle();
      }
      if (this.cornerRadius == 0.0F) {
         this.cornerRadius = DensityUtil.dp2px(this.getContext(), 8.0F);
      }
      this.bgPaint.setAntiAlias(true);
      this.setBackgroundColor(Color.TRANSPARENT);
   }

   public void setEnableTouch(boolean enable) {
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
      // Maps the touch y to a row in proportion to the view height: with 10 letters and a height
      // of 500, y = 260 gives 260 / 500 * 10 = 5.2, so row 5. A y more than one row above the top
      // gives a negative index, and a y at or past the bottom gives an index equal to the size;
      // the range check below ignores both.
      int index = (int) (y / (float) this.getHeight() * (float) this.letters.size());
      // Lifting the finger keeps the last selection.
      if (action != MotionEvent.ACTION_UP) {
         if (oldIndex != index && index >= 0 && index < this.letters.size()) {
            // The selection never goes past the max letter index
            this.chooseLetterIndex = index > this.maxLetterIndex ? this.maxLetterIndex : index;
            this.invalidate();
         }
      }

      // Returns true without calling super, so onTouchEvent and any touch listener never receive
      // events.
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
            // A text size of 0 falls back to 30 px.
            paint.setTextSize(this.textSize == 0 ? 30.0F : (float) this.textSize);
            if (index == this.chooseLetterIndex) {
               paint.setColor(this.chooseTextColor);
               this.bgPaint.setColor(this.chooseBgColor);
            } else {
               paint.setColor(this.normalTextColor);
               this.bgPaint.setColor(this.normalBgColor);
            }

            // Integer halving, so an odd width centres half a pixel to the left.
            float centerX = (float) (width / 2);
            float textX = centerX - paint.measureText((String) this.letters.get(index)) / 2.0F;
            // Rows start below the top padding, and each baseline sits mid-row: itemHeight 70,
            // index 2 and padding 10 give 35 + 140 + 10 = 185.
            float baseline = (float) (this.itemHeight / 2) + (float) (this.itemHeight * index) + (float) this.getPaddingTop();
            String letter = (String) this.letters.get(index);
            Rect bounds = new Rect();
            paint.getTextBounds(letter, 0, letter.length(), bounds);
            // The highlight is a square with side 2 * cornerRadius, centred horizontally and
            // centred vertically half the text height above the baseline. Its corner rounding is a
            // fixed 5 px, independent of cornerRadius.
            canvas.drawRoundRect(new RectF(centerX - this.cornerRadius,
               baseline - (float) (bounds.height() / 2) - this.cornerRadius,
               centerX + this.cornerRadius,
               baseline - (float) (bounds.height() / 2) + this.cornerRadius), 5.0F, 5.0F, this.bgPaint);
            canvas.drawText((String) this.letters.get(index), textX, baseline, paint);
            // reset clears typeface, size and colour, which is why each pass sets them again.
            paint.reset();
         }
      }
   }

   @Override
   public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // The width comes from the parent's spec; the height computed below replaces the parent's
      // height.
      this.setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
      int measuredWidth = this.getMeasuredWidth();
      // Example: 26 letters at 70 px need 1820, so with maxHeight 1000 the height becomes 1000.
      int height = this.itemHeight * this.letters.size() > this.maxHeight ? this.maxHeight : this.itemHeight * this.letters.size();
      // When capped by the max height, the rows shrink to fit
      if (this.letters.size() > 0 && height == this.maxHeight) {
         // Continuing the example with top padding 20: (1000 - 40) / 26 = 36 px per row after
         // integer division. Top padding is counted twice, once for each edge; the bottom padding
         // value is not read.
         this.itemHeight = (this.maxHeight - this.getPaddingTop() * 2) / this.letters.size();
      }

      // EXACTLY specs make the base measure record exactly this width and height.
      super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
   }

   /**
    * Copies the elements, so later changes to the caller's list do not reach the bar. The chosen
    * index is kept, so it may point past a shorter list and then highlights nothing.
    */
   public void setLetterList(List<String> letterList) {
      this.letters.clear();
      this.letters.addAll(letterList);
      this.requestLayout();
      this.invalidate();
   }

   public int getChooseLetterIndex() {
      return this.chooseLetterIndex;
   }

   public void setChooseLetter(String letter) {
      // A letter that is not in the list is ignored and keeps the current selection.
      int index = this.letters.indexOf(letter);
      if (index >= 0 && index != this.chooseLetterIndex) {
         this.chooseLetterIndex = index;
         this.invalidate();
      }
   }

   /**
    * No range check: any index is stored, and one outside the list highlights nothing.
    */
   public void setChooseLetter(int index) {
      if (index != this.chooseLetterIndex) {
         this.chooseLetterIndex = index;
         this.invalidate();
      }
   }

   /**
    * Returns the internal list itself, so changes made through it skip relayout and redraw.
    */
   public List<String> getLetterList() {
      return this.letters;
   }

   public void setMaxLetterIndex(String letter) {
      // A letter that is not in the list sets the cap to 0, which pins touch selection to the
      // first row.
      this.maxLetterIndex = this.letters.indexOf(letter) >= 0 ? this.letters.indexOf(letter) : 0;
   }

   public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
   }

   public interface OnTouchingLetterChangedListener {
   }
}
