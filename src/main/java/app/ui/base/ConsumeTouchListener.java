/*
 * Returns true for every event, so touches on the view it is attached to end there.
 */
package app.ui.base;

import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
