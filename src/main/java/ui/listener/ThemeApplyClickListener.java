/*
 * Dialog button handler that dismisses the dialog described by its stored params. It then closes
 * the theme editor through closeWithoutSaving, so edits are dropped rather than saved.
 */
package ui.listener;

import android.content.DialogInterface;

import com.prisario.zenmevia.activity.BeatThemeCustomActivity;

import dialog3.BaseBottomSheetDialog;
import dialog3.MaterialDialog;

public final class ThemeApplyClickListener implements DialogInterface.OnClickListener {
    public final BeatThemeCustomActivity activity;
    public final MaterialDialog.MaterialParams item;

    public ThemeApplyClickListener(BeatThemeCustomActivity activity, MaterialDialog.MaterialParams item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MaterialDialog.MaterialParams param = this.item;
        // Both click arguments are ignored; the activity and params come from the constructor.
        BeatThemeCustomActivity activity = this.activity;
        BaseBottomSheetDialog.dismissByParams(activity, param);
        BeatThemeCustomActivity.closeWithoutSaving(activity);
    }
}
