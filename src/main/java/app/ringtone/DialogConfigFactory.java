/*
 * Builds MaterialDialog parameters for an activity, starting from the library defaults and
 * applying colors and drawables from the ListTheme held by ViewTagManager. All three button colors
 * share the theme accent. The positive and negative buttons get ripple backgrounds made with the
 * primary text color. Dialogs are cancelable, and the transparent status bar setting follows the
 * activity's shouldApplySystemBars.
 */
package app.ringtone;

import com.prisario.ringtone.activity.base.BaseActivity;

import app.storage.ListTheme;
import app.util3.DrawableFactory;
import app.viewtag.ViewTagManager;

import dialog3.MaterialDialog;

public final class DialogConfigFactory {
    public static MaterialDialog.MaterialParams createDialogBuilder(BaseActivity activity) {
        MaterialDialog.MaterialParams params = MaterialDialog.MaterialParams.createDefault(activity);
        ListTheme tagStore = ViewTagManager.getInstance().getTagStore();
        params.background = tagStore.getPanelDrawable();
        params.cancelable = true;
        int accentColor = tagStore.getAccentColor();
        params.positiveColor = accentColor;
        params.negativeColor = accentColor;
        params.neutralColor = accentColor;
        params.titleColor = tagStore.getSecondaryTextColor();
        params.messageColor = tagStore.getDividerColor();
        params.positiveBackground = DrawableFactory.createRippleRect(0, tagStore.getPrimaryTextColor());
        params.negativeBackground = DrawableFactory.createRippleRect(0, tagStore.getPrimaryTextColor());
        params.transparentStatusBar = activity.shouldApplySystemBars();
        return params;
    }
}
