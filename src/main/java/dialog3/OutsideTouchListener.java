/*
 * Closes a dialog when the area outside its card is pressed, but only if its params are both
 * cancelable and cancel-on-touch-outside.
 */
package dialog3;

import android.view.MotionEvent;
import android.view.View;

/** 外部触摸事件监听器 */
public final class OutsideTouchListener implements View.OnTouchListener {

	public final BaseBottomSheetDialog dialog;

	/** 构造方法 */
	public OutsideTouchListener(BaseBottomSheetDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {

		BaseBottomSheetDialog dialog = this.dialog;

		// Only the press-down can trigger dismissal. Returning true consumes every event on the
		// outside view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 可取消且点击外部可取消时关闭对话框
			BaseBottomSheetDialog.Params params = dialog.params;
			if (params.cancelable && params.canceledOnTouchOutside) {
				dialog.dismiss();
			}
		}
		return true;

	}

}
