/*
 * Evens out horizontal spacing between two views by padding their containers. It runs as a
 * Runnable and compares leftView's left offset with the gap between leftView's right edge and
 * rightView's left edge. Because it reads laid-out positions, it gives meaningful values only
 * after layout has run.
 */
package app.settings2;

import android.view.View;

import com.prisario.mix.activity.HomeActivity;

public final class PaddingAdjuster implements Runnable {
   public final View rightView;
   public final View leftContainer;
   public final View rightContainer;
   public final int gap;
   public final View leftView;

   public PaddingAdjuster(View leftView, View rightView, int gap, View leftContainer, View rightContainer) {
      this.leftView = leftView;
      this.rightView = rightView;
      this.gap = gap;
      this.leftContainer = leftContainer;
      this.rightContainer = rightContainer;
   }

   @Override
   public final void run() {
      String[] permissions = HomeActivity.requiredPermissions;
      View leftView = this.leftView;
      int left = leftView.getLeft();
      // Example: left is 30 and spacing is 10, so the difference is 20; with a gap of 8, padding
      // is 28.
      int spacing = this.rightView.getLeft() - leftView.getRight();
      int difference = Math.abs(left - spacing);
      int gap = this.gap;
      // The larger side gets the extra padding so both sides end up even
      int padding = difference + gap;
      View leftContainer = this.leftContainer;
      View rightContainer = this.rightContainer;
      // Continuing the example, 30 > 10, so leftContainer gets (28, 0, 8, 0) and rightContainer
      // gets (8, 0, 28, 0). Equal values take the second branch.
      if (left > spacing) {
         leftContainer.setPadding(padding, 0, gap, 0);
         rightContainer.setPadding(gap, 0, padding, 0);
         return;
      }
      leftContainer.setPadding(gap, 0, padding, 0);
      rightContainer.setPadding(padding, 0, gap, 0);

   }
}
