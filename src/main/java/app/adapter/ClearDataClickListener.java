/*
 * Positive-button handler for a dialog: it calls BaseBottomSheetDialog.dismissAll, then opens the
 * Play Store listing built from the hosting activity's own package name. SamplerStoreAdapter uses
 * it as the positive action of its resource update prompt.
 */
package app.adapter;

import android.content.Context;
import android.content.DialogInterface;

import app.util3.RateAppHelper;

import com.prisario.mix.activity.ActivitySamplerStore;

import dialog3.BaseBottomSheetDialog;

public final class ClearDataClickListener implements DialogInterface.OnClickListener {

    public final ActivitySamplerStore activity;

    public ClearDataClickListener(ActivitySamplerStore activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseBottomSheetDialog.dismissAll();
        Context context = this.activity;
        String pkg = activity.getPackageName();
        RateAppHelper.openPlayStore(context, RateAppHelper.buildPlayStoreUrl(pkg));
    }
}
