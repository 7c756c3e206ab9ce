/*
 * Click handler that closes every open bottom-sheet dialog; the home install prompt uses it for
 * its cancel button.
 */
package app.update;

import android.view.View;

import dialog3.BaseBottomSheetDialog;

public final class DismissClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        BaseBottomSheetDialog.dismissAll();
    }
}
