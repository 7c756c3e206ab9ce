/*
 * Covers its area with a translucent colour and erases a circle with a blurred inner edge over an
 * anchor view. setAnchorView picks the view to circle, and setPadding widens the circle beyond
 * half the anchor's larger side.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MainGuideBgFrameLayout extends FrameLayout {
   public final Paint paint = new Paint();
   /**
    * Overlay colour; onDraw substitutes this same default for 0, so 0 cannot make the overlay
    * transparent.
    */
   public int bgColor = -939524096;
   public View anchorView;
   public int blurPadding;

   public MainGuideBgFrameLayout(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
   }

   public MainGuideBgFrameLayout(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.paint.setAntiAlias(true);
      // CLEAR erases the pixels under the drawn circle, cutting the hole through the overlay.
      this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      this.paint.setMaskFilter(new BlurMaskFilter(10.0F, BlurMaskFilter.Blur.INNER));
      // BlurMaskFilter is not applied under hardware acceleration.
      this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
      // FrameLayout skips onDraw by default; this turns it on.
      this.setWillNotDraw(false);
   }

   @Override
   public final void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      canvas.drawColor(this.bgColor == 0 ? -939524096 : this.bgColor);
      if (this.anchorView != null) {
         int[] location = new int[2];
         // Both views are read in window coordinates and subtracted to place the anchor inside
         // this layout: anchor at (300, 800) and this view at (0, 75) give (300, 725).
         this.anchorView.getLocationInWindow(location);
         int anchorX = location[0];
         int anchorY = location[1];
         location[0] = 0;
         location[1] = 0;
         this.getLocationInWindow(location);
         anchorX -= location[0];
         anchorY -= location[1];
         int width = this.anchorView.getWidth();
         int height = this.anchorView.getHeight();
         // Half of the larger side, so a 120 by 80 anchor gives 60.
         int radius = width > height ? width / 2 : height / 2;
         // Punch a clear circle around the anchor view
         canvas.drawCircle((float) (width / 2 + anchorX), (float) (height / 2 + anchorY), (float) (radius + this.blurPadding), this.paint);
      }

   }

   @Override
   public void setBackgroundColor(int color) {
      // Does not call super, so the view's own background stays as it is and only the overlay
      // colour changes.
      this.bgColor = color;
   }

   public void setAnchorView(View anchorView) {
      this.anchorView = anchorView;
   }

   /**
    * Sets only the extra circle radius; the layout padding is unchanged.
    */
   public void setPadding(int padding) {
      this.blurPadding = padding;
   }
}
