/*
 * Handles a tap on the material dialog's negative button. It forwards the tap to
 * params.negativeListener with BUTTON_NEGATIVE, or dismisses the dialog when no listener is set.
 */
package dialog3;

import android.content.DialogInterface;
import android.view.View;

public final class NegativeClickListener implements View.OnClickListener {

	public final MaterialDialog dialog;

	public final MaterialDialog.MaterialParams params;

	public NegativeClickListener(MaterialDialog dialog, MaterialDialog.MaterialParams params) {
		this.dialog = dialog;
		this.params = params;
	}

	@Override
	public final void onClick(View v) {
		DialogInterface.OnClickListener l = params.negativeListener;
		if (l != null) {
			// The dialog stays open unless the listener dismisses it.
			l.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		} else {
			dialog.dismiss();
		}
	}

}
