/*
 * Dismisses its bottom sheet dialog when the dialog is cancelable and resumed. It consumes every
 * event either way, so a non-cancelable sheet still swallows the touches.
 */
package app.ui.base;

import android.view.MotionEvent;
import android.view.View;

public final class DismissOnTouchListener implements View.OnTouchListener {
	public final BaseBottomSheetDialog dialog;

	public DismissOnTouchListener(BaseBottomSheetDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		BaseBottomSheetDialog dialog = this.dialog;
		if (dialog.isCancelable() && dialog.isResumed()) {
			dialog.dismissAllowingStateLoss();
		}
		return true;
	}
}
