/*
 * Draws a seek bar's progress as a row of segments, one per entry in a duration list, separated by
 * a 1 dp gap and closed by half-disc caps. setDurationList sets the maximum to the sum of the
 * durations, and drawProgress scales each duration to its share of the background width. The
 * offset fields shift every segment but the last by a fixed amount in either direction.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.prisario.music.view.SeekBar;

import app.util3.DensityUtil;

import java.util.Iterator;
import java.util.List;

public class MergeSeekBar extends SeekBar {
    public final Paint progressPaint;
    /**
     * 1 dp converted to pixels once, at construction.
     */
    public final float gap;
    public int progressColor = Color.WHITE;
    public List<Integer> durations;
    public final RectF capRect = new RectF();
    public final Path capPath;
    /**
     * 1 adds offset to each segment except the last, 2 subtracts it, and any other value leaves
     * durations unchanged.
     */
    public int offsetMode = 0;
    public int offset;
    
    public MergeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gap = DensityUtil.dp2px(context, 1.0F);
        this.progressPaint = new Paint();
        this.progressPaint.setColor(progressColor);
        this.progressPaint.setStyle(Paint.Style.FILL);
        // The base class's mProgressHeight is used as the line thickness, so drawLine paints a bar
        // as tall as the progress.
        this.progressPaint.setStrokeWidth(this.mProgressHeight);
        this.capPath = new Path();
    }
    
    public final void drawRoundEnd(Canvas canvas, float x, float y, float radius, boolean isLeft) {
        this.capPath.reset();
        this.capPath.moveTo(x, y + radius);
        // Square around the cap circle; the left cap sweeps from 90 to 270 degrees and the right
        // cap from 270 through 450.
        this.capRect.set(x - radius, y - radius, x + radius, y + radius);
        if(isLeft) {
            this.capPath.addArc(this.capRect, 90.0F, 180.0F);
        } else {
            this.capPath.addArc(this.capRect, 270.0F, 180.0F);
        }
        
        // Closing joins the arc ends across the diameter, giving a filled half-disc.
        this.capPath.close();
        canvas.drawPath(this.capPath, this.progressPaint);
    }
    
    @Override
    public final void drawProgress(Canvas canvas) {
        float width = (float)this.mBgRect.width();
        float height = (float)this.mBgRect.height();
        float left = this.mBgRect.left;
        float top = this.mBgRect.top;
        float radius = height / 2.0F;
        float cy = top + radius;
        this.drawRoundEnd(canvas, left, cy, radius, true);
        if(this.mMax > 0 && this.durations != null && !this.durations.isEmpty()) {
            // Segments are separated by a fixed gap
            float totalDrawWidth = width - (float)(this.durations.size() - 1) * this.gap;
            
            for(int i = 0; i < this.durations.size(); ++i) {
                int duration = ((Integer)this.durations.get(i)).intValue();
                if(i < this.durations.size() - 1) {
                    if(this.offsetMode == 2) {
                        duration -= this.offset;
                    } else if(this.offsetMode == 1) {
                        duration += this.offset;
                    }
                }
                
                // Duration 1000 out of a max of 4000 over 296 px gives 74 px.
                float progress = (float)duration * totalDrawWidth / (float)this.mMax;
                canvas.drawLine(left, cy, left + progress, cy, this.progressPaint);
                // Advances past this segment and one gap.
                left += progress + this.gap;
            }
            
            // After the loop, left sits one gap past the last segment, so the gap is subtracted to
            // place the right cap at its end.
            this.drawRoundEnd(canvas, left - this.gap, cy, radius, false);
        } else {
            // Without durations or a positive max, fills the whole background and caps its right
            // edge.
            canvas.drawRect(this.mBgRect, this.progressPaint);
            this.drawRoundEnd(canvas, left + width, cy, radius, false);
        }
    }
    
    public void setDurationList(List<Integer> durations) {
        this.durations = durations;
        // A null or empty list leaves the max unchanged, but progress is still reset.
        if(this.durations != null && !this.durations.isEmpty()) {
            int total = 0;
            Iterator<Integer> iterator = this.durations.iterator();
            
            while(iterator.hasNext()) {
                int duration = ((Integer)iterator.next()).intValue();
                total += duration;
            }
            
            this.setMax(total);
        }
        
        this.setProgress(0);
        // postInvalidate allows calls from threads other than the UI thread.
        this.postInvalidate();
    }
    
    public void setProgressColor(int color) {
        this.progressColor = color;
        this.progressPaint.setColor(this.progressColor);
        this.postInvalidate();
    }
}
