/*
 * Offers a dismiss accessibility action for a BaseBottomSheetDialog only when its params allow
 * cancelling, and carries out that action by calling the dialog's dismiss.
 */
package dialog3;

import android.os.Bundle;
import android.view.View;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** 对话框的辅助类 */
public final class DialogAccessibilityDelegate extends AccessibilityDelegateCompat {
	public final BaseBottomSheetDialog dialog;

	/** 构造方法 */
	public DialogAccessibilityDelegate(BaseBottomSheetDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
		super.onInitializeAccessibilityNodeInfo(host, info);
		// The node is marked dismissable only for cancelable dialogs, matching the check in
		// performAccessibilityAction.
		if (dialog.params.cancelable) {
			info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
			info.setDismissable(true);
		} else {
			info.setDismissable(false);
		}
	}

	@Override
	public final boolean performAccessibilityAction(View host, int action, Bundle args) {

		// Non-cancelable dialogs and all other actions fall through to the default handling.
		if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && dialog.params.cancelable) {
			dialog.dismiss();
			return true;
		}

		return super.performAccessibilityAction(host, action, args);
	}
}
