/*
 * Base for dialogs shown as a bottom sheet. The dialog window fills the screen, and a
 * BottomSheetBehavior on a corner frame holds the subclass's content; the sheet opens expanded,
 * with the collapsed state skipped. Three routes close it, and all of them respect isCancelable:
 * dragging the sheet to hidden, touching the area outside it, and the accessibility dismiss
 * action. Subclasses supply the content view and may override its height and corner radii. The
 * background from createBackground goes on the corner frame, not on the inflated root.
 */
package app.ui.base;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.base.activity.BActivity;
import com.prisario.music.view.square.CornerFrameLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import app.util3.ScreenUtils;

import dj.music.mix.audio.effect.mixer.R;

public abstract class BaseBottomSheetDialog<T extends BActivity> extends BaseDialogFragment<T> {

  public BottomSheetBehavior<FrameLayout> bottomSheet;
  public View contentView;
  public FrameLayout container;
  public CornerFrameLayout cornerContainer;
  /**
   * The sheet can only reach the hidden state while it is hideable, and hideable tracks
   * isCancelable, so this path only closes cancelable dialogs.
   */
  public final BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
    @Override
    public final void onSlide(View view, float slideOffset) {
    }

    @Override
    public final void onStateChanged(View view, int newState) {
      // Dragging the sheet away closes the dialog.
      if (newState == BottomSheetBehavior.STATE_HIDDEN) {
        dismissDialog();
      }
    }
  };

  @Override
  public final int getDialogWidth(Configuration newConfig) {
    // The window fills the screen, and the sheet places content inside it.
    return ViewGroup.LayoutParams.MATCH_PARENT;
  }

  @Override
  public final int getDialogHeight(Configuration newConfig) {
    return ViewGroup.LayoutParams.MATCH_PARENT;
  }

  @Override
  public final boolean isBottomSheet() {
    return true;
  }

  @Override
  public final boolean isTranslucentNavigation() {
    return true;
  }

  /**
   * Null keeps the frame's own radii. The array is read only in onCreateView, so a value that
   * changes after the view exists has no effect.
   */
  public float[] getCornerRadii() {
    return null;
  }

  /**
   * The content wraps its height by default. Override this to give it another height;
   * onConfigurationChanged reapplies it after rotation.
   */
  public int getContentHeight() {
    return ViewGroup.LayoutParams.WRAP_CONTENT;
  }

  /**
   * The landscape field is updated by the super call that follows, so the comparison here still
   * sees the old orientation. If super ran first, the flip would never be detected here.
   */
  @Override
  public final void onConfigurationChanged(final Configuration newConfig) {
    boolean isLandscape = ScreenUtils.isLandscape(newConfig);
    if (landscape != isLandscape) {
      final View view = contentView;
      // contentView is null before onCreateView, and then only the superclass handling runs.
      if (view != null) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = getContentHeight();
        view.setLayoutParams(lp);
      }
    }
    super.onConfigurationChanged(newConfig);
  }

  @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
  @Override
  public final View onCreateView(LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
    container =
            (FrameLayout) layoutInflater.inflate(R.layout.b_dialog_bottom_sheet, null);
    ((InterceptTouchCoordinatorLayout) container.findViewById(R.id.coordinator)).setInterceptTouchEvent(
            false);
    cornerContainer = container.findViewById(R.id.design_bottom_sheet);
    bottomSheet = BottomSheetBehavior.from(cornerContainer);
    // Dragging the sheet away works only while the dialog is cancelable; setCancelable keeps the
    // two in step later.
    bottomSheet.setHideable(isCancelable());
    bottomSheet.addBottomSheetCallback(sheetCallback);
    BottomSheetBehavior<FrameLayout> bottomSheetBehavior = bottomSheet;
    // State 3 is BottomSheetBehavior's expanded state. With a peek height of Integer.MAX_VALUE and
    // skipCollapsed set, a hideable sheet dragged down goes to hidden instead of resting
    // collapsed.
    bottomSheetBehavior.setState(3);
    bottomSheetBehavior.setPeekHeight(Integer.MAX_VALUE);
    bottomSheetBehavior.setSkipCollapsed(true);
    float[] radii = getCornerRadii();
    if (radii != null) {
      cornerContainer.setRadiusArray(radii);
    }
    contentView =
            createContentView(layoutInflater, cornerContainer);
    // Content that already attached itself is left as is. Otherwise it is added at full width and
    // pinned to the bottom.
    if (contentView.getParent() == null) {
      activity.getResources().getConfiguration();
      FrameLayout.LayoutParams layoutParams =
              new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getContentHeight());
      layoutParams.gravity = Gravity.BOTTOM;
      cornerContainer.addView(contentView, layoutParams);
    }
    // Touches on the area outside the sheet are consumed whatever happens, and dismiss the dialog
    // only while it is cancelable and resumed.
    container.findViewById(R.id.touch_outside)
            .setOnTouchListener(new DismissOnTouchListener(this));
    // The sheet consumes its own touches, so taps on it end there.
    cornerContainer.setOnTouchListener(new ConsumeTouchListener());
    ViewCompat.setAccessibilityDelegate(cornerContainer, new AccessibilityDelegateCompat() {
      @Override
      public final void onInitializeAccessibilityNodeInfo(View view,
                                                          AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
        if (isCancelable()) {
          // The same action id is advertised only while cancelable and is handled in
          // performAccessibilityAction under the same condition, so the announced and the real
          // behaviour match.
          accessibilityNodeInfoCompat.addAction(1048576);
          accessibilityNodeInfoCompat.setDismissable(true);
          return;
        }
        accessibilityNodeInfoCompat.setDismissable(false);
      }

      @Override
      public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        if (i == 1048576 && isCancelable()) {
          // Goes through the base dismiss, which waits for the activity to resume if it is paused.
          dismissAllowingStateLoss();
          return true;
        }
        return super.performAccessibilityAction(view, i, bundle);
      }
    });
    return container;
  }

  public abstract View createContentView(LayoutInflater layoutInflater,
                                         ViewGroup viewGroup);

  /**
   * Removes the callback registered in onCreateView before the views are released.
   */
  @Override
  public void onDestroyView() {
    BottomSheetBehavior<FrameLayout> bottomSheetBehavior = bottomSheet;
    if (bottomSheetBehavior != null) {
      bottomSheetBehavior.removeBottomSheetCallback(sheetCallback);
    }
    super.onDestroyView();
  }

  /**
   * Before onCreateView the behaviour is null and only the flag is stored; onCreateView later
   * reads it back through isCancelable.
   */
  @Override
  public final void setCancelable(boolean z) {
    super.setCancelable(z);
    BottomSheetBehavior<FrameLayout> bottomSheetBehavior = bottomSheet;
    if (bottomSheetBehavior != null) {
      bottomSheetBehavior.setHideable(z);
    }
  }

  /**
   * Makes the base class put createBackground's drawable on the corner frame, not on the
   * full-screen root.
   */
  @Override
  public final View decorateContent(View inflatedView) {
    return cornerContainer;
  }
}
