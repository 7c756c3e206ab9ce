/*
 * Vertical letter index for a list: touching or dragging over it selects a letter, highlights it
 * and scrolls the list to that letter's first entry. updateLayout spreads the letters evenly when
 * they fit; otherwise it sets letterSpacing to 0 and shifts the whole column by translateY so the
 * selected letter stays visible. onDraw and selectLetterAt use that same offset. While a drag goes
 * past the top or bottom edge, delayed runnables move the column one row at a time, and the bar
 * hides itself three seconds after a touch ends. scrollToCurrentLetter casts the listener to
 * RecyclerIndexHelper, so any listener set must be one.
 */
package com.prisario.ringtone.view.index;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.util3.DensityUtil;

public class RecyclerIndexBar extends View {
    /**
     * Index strings in top-to-bottom order; updateLayout, onDraw and selectLetterAt all walk it in
     * that order.
     */
    public final ArrayList letters = new ArrayList(27);
    public boolean touching;
    /**
     * Posted three seconds after a touch ends; any new touch event or setEnabled call cancels it
     * first.
     */
    public final Runnable hideRunnable = new Runnable() {
        public void run() {
            RecyclerIndexBar.this.setVisibility(View.GONE);
        }
    };

    public final Runnable autoScrollUp = new Runnable() {
        public void run() {
            // Runs only while the column is taller than the view and shifted up. Each run moves it
            // down one row, capped at 0, and repeats every 200ms until the top is reached or the
            // next touch event removes it.
            if (RecyclerIndexBar.this.totalHeight > RecyclerIndexBar.this.getHeight() && RecyclerIndexBar.this.translateY < 0.0f) {
                RecyclerIndexBar.this.translateTo(Math.min(RecyclerIndexBar.this.translateY + RecyclerIndexBar.this.letterHeight, 0.0f));
                RecyclerIndexBar.this.postDelayed(this, 200L);
            }
        }
    };

    public final Runnable autoScrollDown = new Runnable() {
        public void run() {
            // Mirror of autoScrollUp: moves the column up one row per 200ms until its bottom lines
            // up with the view's bottom, at getHeight() - totalHeight.
            if (RecyclerIndexBar.this.totalHeight > RecyclerIndexBar.this.getHeight() && RecyclerIndexBar.this.translateY > RecyclerIndexBar.this.getHeight() - RecyclerIndexBar.this.totalHeight) {
                RecyclerIndexBar.this.translateTo(Math.max(RecyclerIndexBar.this.translateY - RecyclerIndexBar.this.letterHeight, RecyclerIndexBar.this.getHeight() - RecyclerIndexBar.this.totalHeight));
                RecyclerIndexBar.this.postDelayed(this, 200L);
            }
        }
    };

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Scroller scroller;
    public Drawable selectDrawable;
    /**
     * Vertical offset of the letter column in pixels: onDraw adds it and selectLetterAt subtracts
     * it from touch positions.
     */
    public float translateY;
    /**
     * Extra gap between rows; it is nonzero only when all rows fit within the padded height.
     */
    public float letterSpacing;
    public float letterHeight;
    /**
     * Height of the whole column; after a fitting layout it equals the padded view height.
     */
    public float totalHeight;
    public int selectedColor;
    public int normalColor;
    public OnLetterChangedListener letterChangedListener;
    public String currentLetter;

    public RecyclerIndexBar(Context context, AttributeSet set) {
        super(context, set);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.scroller = new Scroller(this.getContext());
        // -1 is opaque white as an ARGB int.
        this.selectedColor = -1;
        this.normalColor = Color.BLACK;
    }

    public final void updateLayout(int w, int h) {
        // A zero size or an empty list leaves the previous layout in place, as happens when this
        // runs before the first layout pass.
        if (w != 0 && h != 0 && !this.letters.isEmpty()) {
            int viewHeight = h - this.getPaddingBottom() - this.getPaddingTop();
            int letterCount = this.letters.size();
            // Each row is the text size plus 4dp; onMeasure uses the same formula, so the two
            // agree on the column height.
            this.letterHeight = textPaint.getTextSize() + DensityUtil.dipToPx(this.getContext(), 4.0F);
            this.totalHeight = this.letterHeight * letterCount;

            if (this.totalHeight > viewHeight) {
                // Letters overflow: keep the selected one visible
                this.letterSpacing = 0.0F;
                int selIndex = -1;
                if (this.currentLetter != null) {
                    selIndex = this.letters.indexOf(this.currentLetter);
                }

                // A null or unknown current letter falls back to the last letter.
                if (selIndex < 0) {
                    selIndex = Math.max(0, this.letters.size() - 1);
                }

                // letterSpacing is 0 here, so this is just the row top. For example, index 10 with
                // 40px rows and 8px top padding gives 408.
                float selLetterTop = (float) selIndex * this.letterHeight + this.letterSpacing * (float) selIndex + (float) this.getPaddingTop();
                // If the selected row is above the view, the column shifts so the row's top lands
                // at 0; if it is below, so its bottom lands at getHeight(); otherwise the existing
                // offset is only re-clamped.
                if (this.translateY + selLetterTop < 0.0F) {
                    this.translateTo(-selLetterTop);
                } else if (this.translateY + selLetterTop + this.letterHeight > this.getHeight()) {
                    this.translateTo(this.getHeight() - selLetterTop - this.letterHeight);
                } else {
                    this.setTranslateY(this.translateY);
                }
            } else {
                // Letters fit: spread them over the available height
                this.letterSpacing = ((float) viewHeight - this.totalHeight) / (float) (letterCount - 1);
                this.totalHeight = (float) viewHeight;
                this.translateY = 0.0F;
            }

            this.invalidate();
        }
    }

    public final void selectLetterAt(float touchY, boolean force) {
        // Undoes the column translation so the touch is compared against unshifted row positions.
        float rawY = touchY - this.translateY;
        float letterTop = (float) this.getPaddingTop();
        float letterBottom = letterTop + this.letterHeight;
        int idx = 0;

        // Walks the rows top to bottom; a touch in a gap between rows or past the last row matches
        // nothing and selects nothing.
        for (int count = this.letters.size(); idx < count; ++idx) {
            if (letterTop <= rawY && rawY <= letterBottom) {
                break;
            }

            letterTop = this.letterSpacing + letterBottom;
            letterBottom = letterTop + this.letterHeight;
        }

        if (idx < this.letters.size()) {
            String letter = (String) this.letters.get(idx);
            // The middle-dot entry cannot be selected. Without force, moving over the already
            // selected letter does nothing; ACTION_DOWN passes force so it scrolls again even on
            // the same letter.
            if (!"\u00b7".equals(letter) && (force || !letter.equals(this.currentLetter))) {
                this.currentLetter = letter;
                this.invalidate();
                scrollToCurrentLetter(true);
            }
        }
    }

    /**
     * show is false when called from setCurrentLetter, so a letter set from outside never moves
     * the list or changes the popup text.
     */
    public final void scrollToCurrentLetter(boolean show) {
        if (letterChangedListener != null) {
            String letter = currentLetter;
            RecyclerIndexHelper helper = (RecyclerIndexHelper) letterChangedListener;

            LinearLayoutManager layoutManager = null;
            // Skipped entirely while the bar is disabled, when show is false or when no letter is
            // selected.
            if (helper.indexBar.isEnabled() && show && letter != null) {
                ((TextView) helper.letterPopup.contentView
                        .findViewById(android.R.id.message)).setText(letter);
                layoutManager = (LinearLayoutManager) helper.recyclerView.getLayoutManager();
                int position = 0;
                Iterator iterator = helper.entries.iterator();

                // Picks the first entry whose letter matches; if none matches, the list goes to
                // position 0.
                while (true) {
                    if (iterator.hasNext()) {
                        RecyclerIndexHelper.IndexEntry section = (RecyclerIndexHelper.IndexEntry) iterator.next();
                        if (!section.letter.equals(letter)) {
                            continue;
                        }

                        position = section.position;
                        break;
                    }

                    position = 0;
                    break;
                }

                // An offset of 0 puts the matching entry at the top of the list.
                layoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
    }

    public final void computeScroll() {
        // While the Scroller has an active animation, its current Y becomes the column offset and
        // another frame is requested.
        if (this.scroller.computeScrollOffset()) {
            this.setTranslateY(this.scroller.getCurrY());
            this.invalidate();
        }
    }

    public final void translateTo(float y) {
        this.setTranslateY(y);
        this.invalidate();
    }

    private void setTranslateY(float y) {
        // Clamps the offset so the column's bottom never rises above the view's bottom.
        this.translateY = Math.max(y, this.getHeight() - this.totalHeight);
    }

    public String getCurrentLetter() {
        return this.currentLetter;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(0.0F, this.translateY);
        // Row centres start half a row below the top padding and advance by row height plus
        // spacing, the same positions selectLetterAt tests.
        float centerY = this.getPaddingTop() + this.letterHeight / 2.0F;
        float centerX = (float) this.getWidth() / 2.0F;

        for (int idx = 0; idx < this.letters.size(); ++idx) {
            if (((String) this.letters.get(idx)).equals(this.currentLetter)) {
                if (this.selectDrawable != null) {
                    // The selection drawable spans the full width and the selected row's height.
                    this.selectDrawable.setBounds(0, (int) (centerY - this.letterHeight / 2.0F), this.getWidth(), (int) (centerY + this.letterHeight / 2.0F));
                    this.selectDrawable.draw(canvas);
                }

                this.textPaint.setColor(this.selectedColor);
            } else {
                this.textPaint.setColor(this.normalColor);
            }

            canvas.drawText((String) this.letters.get(idx), centerX, DensityUtil.getBaseline(textPaint, centerY), textPaint);
            centerY += this.letterHeight + this.letterSpacing;
        }
        canvas.restore();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With AT_MOST the view is only as tall as all rows plus padding, capped at the given
        // size. For example, 27 rows of 40px plus 16px padding is 1096px, cut down to an 800px
        // limit.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            int max = MeasureSpec.getSize(heightMeasureSpec);
            int rawHeight = (int) ((float) this.letters.size() * (this.textPaint.getTextSize() + DensityUtil.dipToPx(this.getContext(), 4.0F))) + this.getPaddingTop() + this.getPaddingBottom();

            int height = Math.min(max, rawHeight);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-runs the layout so the spacing and offset match the new height.
        this.updateLayout(w, h);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every event cancels pending auto-scroll and hiding. A MOVE still past an edge posts
        // auto-scroll again, so auto-scroll repeats only until the next event.
        this.removeCallbacks(this.autoScrollDown);
        this.removeCallbacks(this.autoScrollUp);
        this.removeCallbacks(this.hideRunnable);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.touching = true;
            this.selectLetterAt(event.getY(), true);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Dragging below the view reveals later letters after 200ms; dragging above it reveals
            // earlier ones.
            if (event.getY() > getHeight()) {
                this.postDelayed(this.autoScrollDown, 200L);
            } else if (event.getY() < 0.0F) {
                this.postDelayed(this.autoScrollUp, 200L);
            } else {
                this.selectLetterAt(event.getY(), false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            this.touching = false;
            this.removeCallbacks(this.hideRunnable);
            this.postDelayed(this.hideRunnable, 3000L);
        }

        // Always consumes the event, so the bar receives the whole gesture.
        return true;
    }

    public void setCurrentLetter(String currentLetter) {
        // The layout is redone only when the letter changes or is null, but the list hook runs
        // every time, with show false.
        if (currentLetter == null || !currentLetter.equals(this.currentLetter)) {
            this.currentLetter = currentLetter;
            this.updateLayout(this.getWidth(), this.getHeight());
        }

        this.scrollToCurrentLetter(false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.removeCallbacks(this.hideRunnable);
        // Disabling hides the bar at once; enabling does not show it again.
        if (!enabled) {
            this.setVisibility(GONE);
        }
    }

    public void setIndexStrings(List<String> indexStrings) {
        // Cleared first, so the check below always selects the first entry, or "#" for an empty
        // list.
        this.currentLetter = null;
        this.letters.clear();
        this.letters.addAll(indexStrings);
        if (this.currentLetter == null) {
            if (!indexStrings.isEmpty()) {
                this.currentLetter = (String) this.letters.get(0);
            } else {
                this.currentLetter = "#";
            }
        }

        // updateLayout uses the current size, while requestLayout lets onMeasure recompute the
        // AT_MOST height for the new letter count.
        this.updateLayout(this.getWidth(), this.getHeight());
        this.requestLayout();
        this.invalidate();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.letterChangedListener = listener;
    }

    public void setTextSelectDrawable(Drawable drawable) {
        this.selectDrawable = drawable;
        this.invalidate();
    }

    public void setTextSelectDrawable(int resId) {
        this.setTextSelectDrawable(this.getResources().getDrawable(resId));
    }

    public void setTextSize(int textSize) {
        // Converts sp to pixels; row height depends on text size, so the layout is redone.
        this.setTextSizePixels(DensityUtil.spToPx(this.getContext(), textSize));
    }

    public void setTextSizePixels(int textSize) {
        this.textPaint.setTextSize((float) textSize);
        this.updateLayout(this.getWidth(), this.getHeight());
    }

    public interface OnLetterChangedListener {
    }
}
