/*
 * A Dialog subclass that also listens for its own dismissal, with an empty dismiss handler and a
 * zero type constant.
 */
package app.ads.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

public final class AdDialogBase extends Dialog implements DialogInterface.OnDismissListener {
    public static final int DEFAULT_TYPE = 0;

    protected AdDialogBase() {
        super(null);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
