/*
 * Draws a rotating album disc for one of two players, building on AutoMixRotateAlbumView and its
 * rotation, rects, logo, indicator, dragging flag and stroke size. playerIndex chooses which
 * player's album, ring color and play time count as current. While translating, the other player's
 * album grows from logo size to full size over the current one as translateProgress rises, and
 * both play times are stacked. Touches are ignored during translation.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.DensityUtil;

public class TranslateRotateAlbumView extends AutoMixRotateAlbumView {

    public final Paint timePaint;
    public final float timeTextSize;
    public final float timeGap;
    public final Paint strokePaint;

    public final int firstStrokeColor;
    public final int secondStrokeColor;

    /**
     * The value 0 makes the first player current; any other value makes the second player current.
     */
    public int playerIndex;
    public Drawable firstAlbumDrawable;
    public Drawable secondAlbumDrawable;
    public String firstPlayTimeText;
    public String secondPlayTimeText;
    public boolean translating;
    /**
     * A value of 0 draws the next album at logoRect's size, and 1 draws it filling strokeRect.
     */
    public float translateProgress;
    public final Rect tempRect;

    public TranslateRotateAlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        firstPlayTimeText = "00:00";
        secondPlayTimeText = "00:00";
        translating = false;
        tempRect = new Rect();
        // Replaces the parent's logo with a solid near-black circle area drawn over the center of
        // the disc.
        logoDrawable = new ColorDrawable(0xff131513);
        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timeTextSize = DensityUtil.dpToPx(context, 14);
        timePaint.setTextSize(timeTextSize);
        timePaint.setColor(0xffffffff);
        timePaint.setTextAlign(Paint.Align.CENTER);
        // Assigns the parent's stroke size field, which the ring radius math in onDraw depends on.
        strokeSize = DensityUtil.dpToPx(context, 3);
        timeGap = DensityUtil.dpToPx(context, 2);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeSize);
        firstStrokeColor = context.getResources().getColor(R.color.theme_color_left);
        secondStrokeColor = context.getResources().getColor(R.color.theme_color_right);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false while translating stops drag and rotation gestures from interfering with
        // the transition.
        return translating ? false : super.onTouchEvent(event);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        int inset;
        Rect rect = tempRect;
        Rect rect2 = albumRect;
        Rect rect3 = strokeRect;
        // Only the albums, rings and logo are rotated; the save and restore keep the time text and
        // the indicator upright.
        canvas.save();
        try {
            canvas.rotate(rotation, rect2.centerX(), rect2.centerY());
            Drawable currentAlbumDrawable = getCurrentAlbumDrawable();
            if (currentAlbumDrawable != null) {
                currentAlbumDrawable.setBounds(rect3);
                currentAlbumDrawable.draw(canvas);
            }
            strokePaint.setColor(getCurrentAlbumStrokeColor());
            // The stroke is centered on its path, so adding half the stroke width puts the ring's
            // inner edge exactly on the album's edge.
            canvas.drawCircle(rect3.centerX(), rect3.centerY(), (rect3.width() / 2.0f) + (this.strokeSize / 2.0f), this.strokePaint);
            if (this.translating) {
                rect.set(rect3);
                // For example, a strokeRect 200 wide, a logoRect 40 wide and a progress of 0.25
                // give an inset of (160 × 0.75) / 2 = 60, so the next album is 80 wide.
                inset = (int) (((rect.width() - this.logoRect.width()) * (1.0f - this.translateProgress)) / 2.0f);
                rect.inset(inset, inset);
                Drawable nextAlbumDrawable = getNextAlbumDrawable();
                if (nextAlbumDrawable != null) {
                    nextAlbumDrawable.setBounds(rect);
                    nextAlbumDrawable.draw(canvas);
                }
                this.strokePaint.setColor(getNextAlbumStrokeColor());
                canvas.drawCircle(rect.centerX(), rect.centerY(), (rect.width() / 2.0f) + (this.strokeSize / 2.0f), this.strokePaint);
            }
            // The logo is drawn last inside the rotation, so it covers the center of both albums.
            if (this.logoDrawable != null) {
                this.logoDrawable.setBounds(this.logoRect);
                this.logoDrawable.draw(canvas);
            }
        } finally {
            canvas.restore();
        }
        this.timePaint.setColor(getCurrentAlbumStrokeColor());
        if (this.translating) {
            // 两行时间文字上下排列，居中于专辑区域
            float currentCenterY = (rect2.centerY() - (this.timeGap / 2.0f)) - (this.timeTextSize / 2.0f);
            canvas.drawText(getCurrentPlayTimeText(), rect2.centerX(), DensityUtil.getTextBaseline(this.timePaint, currentCenterY), this.timePaint);
            this.timePaint.setColor(getNextAlbumStrokeColor());
            canvas.drawText(getNextPlayTimeText(), rect2.centerX(), DensityUtil.getTextBaseline(this.timePaint, currentCenterY + (this.timeGap + this.timeTextSize)), this.timePaint);
        } else {
            canvas.drawText(getCurrentPlayTimeText(), rect2.centerX(), DensityUtil.getTextBaseline(this.timePaint, rect2.centerY()), this.timePaint);
        }
        if (this.indicatorDrawable != null) {
            this.indicatorDrawable.setBounds(this.indicatorRect);
            this.indicatorDrawable.draw(canvas);
        }
    }

    private String getCurrentPlayTimeText() {
        return playerIndex == 0 ? this.firstPlayTimeText : this.secondPlayTimeText;
    }

    private String getNextPlayTimeText() {
        return playerIndex == 0 ? this.secondPlayTimeText : this.firstPlayTimeText;
    }

    private Drawable getCurrentAlbumDrawable() {
        Drawable drawable = playerIndex == 0 ? this.firstAlbumDrawable : this.secondAlbumDrawable;
        if (drawable == null) {
            // A player without artwork falls back to the shared default album drawable.
            drawable = this.defaultAlbumDrawable;
        }
        return drawable;
    }

    private int getCurrentAlbumStrokeColor() {
        return playerIndex == 0 ? this.firstStrokeColor : this.secondStrokeColor;
    }

    private Drawable getNextAlbumDrawable() {
        Drawable drawable = playerIndex == 0 ? this.secondAlbumDrawable : this.firstAlbumDrawable;
        if (drawable == null) {
            drawable = this.defaultAlbumDrawable;
        }
        return drawable;
    }

    private int getNextAlbumStrokeColor() {
        return playerIndex == 0 ? this.secondStrokeColor : this.firstStrokeColor;
    }

    public void setPlayerIndex(int playerIndex) {
        this.playerIndex = playerIndex;
        // postInvalidate allows these setters to be called from threads other than the UI thread.
        postInvalidate();
    }

    public void setTranslating(boolean translating) {
        this.translating = translating;
        // Starting a translation cancels any drag that is under way.
        if (translating && this.dragging) {
            this.dragging = false;
        }
        postInvalidate();
    }

    public void setTranslateProgress(float translateProgress) {
        this.translateProgress = translateProgress;
        // The progress is used in the inset formula without clamping, so values outside 0 to 1
        // shrink the next album below logo size or grow it beyond strokeRect.
        postInvalidate();
    }
}
