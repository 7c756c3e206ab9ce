/*
 * Builds one set of dialog parameters per helper in the constructor: not cancelable, using the
 * permission layout, with 14 dp button text. showPermissionDialog fills that same parameter object
 * on each call with the two listeners, a title, a message and button labels, and passes it to
 * MaterialDialog.getOrCreate. Type 1 picks the record-audio messages, type 2 the notification
 * messages, and any other value the storage messages. hasAsk picks the second-request wording with
 * an open button; otherwise it uses the first-request wording with an OK button. Since the object
 * is shared, each call replaces the listeners and texts set by the previous one.
 */
package app.permission2;

import android.app.Activity;
import android.content.DialogInterface;

import dj.music.mix.audio.effect.mixer.R;

import app.util3.DensityUtil;

import app.core.AdConfigFactory;

import dialog3.BaseBottomSheetDialog;
import dialog3.MaterialDialog;

public final class PermissionDialogHelper {
    public final MaterialDialog.MaterialParams builder;
    public final int type;

    public PermissionDialogHelper(Activity activity, int type) {
        this.type = type;
        builder = AdConfigFactory.buildBannerConfig(activity);
        builder.cancelable = false;
        builder.canceledOnTouchOutside = false;
        builder.layoutRes = R.layout.dialog_permission;
        builder.icon = this;
        builder.buttonTextSize = DensityUtil.dp2px(activity, 14.0F);
    }

    public BaseBottomSheetDialog showPermissionDialog(Activity activity, boolean hasAsk, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        MaterialDialog.MaterialParams params = builder;
        params.positiveListener = okListener;
        params.negativeListener = cancelListener;
        int type = this.type;
        if (hasAsk) {
            params.title = activity.getString(R.string.permission_title);
            if (type == 1) {
                params.message = activity.getString(R.string.permissions_record_again);
            } else if (type == 2) {
                params.message = activity.getString(R.string.permission_notification_ask_again);
            } else {
                params.message = activity.getString(R.string.permission_storage_ask_again);
            }
            params.negativeText = activity.getString(android.R.string.cancel);
            params.positiveText = activity.getString(R.string.permission_open);
            return MaterialDialog.getOrCreate(activity, params);
        }
        params.title = activity.getString(R.string.permission_title);
        if (type == 1) {
            params.message = activity.getString(R.string.permissions_record_ask);
        } else if (type == 2) {
            params.message = activity.getString(R.string.permission_notification_ask);
        } else {
            params.message = activity.getString(R.string.permission_storage_ask);
        }
        params.negativeText = activity.getString(android.R.string.cancel);
        params.positiveText = activity.getString(android.R.string.ok);
        return MaterialDialog.getOrCreate(activity, params);
    }
}
