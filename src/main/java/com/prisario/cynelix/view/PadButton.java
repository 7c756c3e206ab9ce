/*
 * Pad button whose image reflects a DownloadTask: the active image while the task's counter is
 * positive, the mute image when the task is also interrupted, and no image otherwise. It also
 * draws a checked background when its index matches the index passed to setCheckedIndex.
 */
package com.prisario.cynelix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.util.concurrent.atomic.AtomicInteger;

import app.cynelix.model.DownloadTask;

public class PadButton extends PadButtonBase {
    public Drawable checkedDrawable;
    public Drawable activeDrawable;
    public Drawable muteDrawable;
    public boolean checked;

    public PadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void applyState(DownloadTask downloadTask) {
        // The task's url field holds an AtomicInteger count. A null task or a count of zero or
        // less clears the image.
        if (downloadTask != null && ((AtomicInteger) downloadTask.url).get() > 0) {
            this.setImageDrawable(downloadTask.interrupted ? this.muteDrawable : this.activeDrawable);
        } else {
            this.setImageDrawable((Drawable) null);
        }

    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The checked background is drawn under the click highlight and the image, which
        // super.onDraw paints last.
        if (this.checkedDrawable != null && this.checked) {
            this.checkedDrawable.setBounds(this.bounds);
            this.checkedDrawable.draw(canvas);
        }
        drawClickEffect(canvas);
        super.onDraw(canvas);
    }

    public void setActiveDrawable(Drawable drawable) {
        this.activeDrawable = drawable;
    }

    public void setCheckedDrawable(Drawable drawable) {
        this.checkedDrawable = drawable;
    }

    public void setCheckedIndex(int index) {
        // Only the button whose index equals the given index becomes checked; every other button
        // is unchecked.
        this.checked = this.index == index;
        this.invalidate();
    }

    public void setMuteDrawable(Drawable drawable) {
        this.muteDrawable = drawable;
    }
}
