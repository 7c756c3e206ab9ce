/*
 * Closes the BPM analyser dialog when key code 4 is pressed with action 0 (KEYCODE_BACK and
 * ACTION_DOWN), marks the playback events done and consumes the key; other keys and actions pass
 * through.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.view.KeyEvent;

import app.effect.PlaybackController;

public final class BackKeyListener implements DialogInterface.OnKeyListener {
	public final BpmAnalyserDialog dialog;

	public BackKeyListener(final BpmAnalyserDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(final DialogInterface dialogInterface, final int n, final KeyEvent keyEvent) {
		final BpmAnalyserDialog bpmAnalyserDialog = this.dialog;
		if (n != 4 || keyEvent.getAction() != 0) {
			return false;
		}
		bpmAnalyserDialog.dismissAllowingStateLoss();
		PlaybackController.getInstance().events.markDone();
		return true;
	}
}
