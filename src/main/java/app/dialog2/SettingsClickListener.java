/*
 * Handles the positive button of a dialog by closing every open bottom sheet and opening the store
 * page for the activity's package. Both modes do the same, but any mode other than 0 first casts
 * the activity to BaseDJMusicActivity, which throws ClassCastException for other activities.
 */
package app.dialog2;

import android.app.Activity;
import android.content.DialogInterface;

import dialog3.BaseBottomSheetDialog;
import app.util3.RateAppHelper;

import com.prisario.mix.base.BaseDJMusicActivity;

public final class SettingsClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;
    public final int mode;

    public SettingsClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0 :
                BaseBottomSheetDialog.dismissAll();
                Activity act = activity;
                String url = RateAppHelper.buildPlayStoreUrl(act.getPackageName());
                RateAppHelper.openPlayStore(act, url);
                return;
            default :
                BaseBottomSheetDialog.dismissAll();
                Activity act2 = (BaseDJMusicActivity) activity;
                String url2 = RateAppHelper.buildPlayStoreUrl(act2.getPackageName());
                RateAppHelper.openPlayStore(act2, url2);
                return;
        }
    }
}
