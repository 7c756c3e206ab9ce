/*
 * Draws the download indicator like its parent, except that in the idle state only the idle
 * drawable is drawn, stretched over the whole view with no ring.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class DownloadView extends DownloadProgressView {
    public DownloadView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (state == STATE_IDLE) {
            if (idleDrawable != null) {
                idleDrawable.setBounds(0, 0, getWidth(), getHeight());
                idleDrawable.draw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Tint is never applied here, including to the drawable the parent constructor loads, since
     * that constructor call already runs this override.
     */
    @Override
    public void setIdleDrawable(Drawable idleDrawable) {
        this.idleDrawable = idleDrawable.mutate();
        if (state == STATE_IDLE) {
            invalidate();
        }
    }
}
