/*
 * Builds MaterialDialog parameters styled from the current ListTheme held by ViewTagManagerCompat.
 * Defaults come from createDefault, then the background, button, title and message colours are
 * overwritten, and the status-bar flag follows the host activity.
 */
package app.beat;

import android.content.Context;

import dialog3.MaterialDialog;
import app.storage.ListTheme;
import app.util3.DrawableFactory;
import app.viewtag.ViewTagManagerCompat;

import com.prisario.mix.base.BaseActivity;

public final class DialogBuilderFactory {

    public static MaterialDialog.MaterialParams createThemedBuilder(Context context) {
        MaterialDialog.MaterialParams builder = MaterialDialog.MaterialParams.createDefault(context);
        ListTheme tagStore = ViewTagManagerCompat.getInstance().getTagStore();
        builder.background = tagStore.getPanelDrawable();
        builder.cancelable = true;
        int accentColor = tagStore.getAccentColor();
        // All three buttons share the accent colour, but only the positive and negative buttons
        // get ripple backgrounds.
        builder.negativeColor = accentColor;
        builder.positiveColor = accentColor;
        builder.neutralColor = accentColor;
        builder.titleColor = tagStore.getSecondaryTextColor();
        builder.messageColor = tagStore.getDividerColor();
        builder.positiveBackground = DrawableFactory.createRippleRect(0, tagStore.getPrimaryTextColor());
        builder.negativeBackground = DrawableFactory.createRippleRect(0, tagStore.getPrimaryTextColor());
        // Only a BaseActivity can report its full-screen state; for any other context,
        // transparentStatusBar keeps the value createDefault gave it.
        if (context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            builder.transparentStatusBar = baseActivity.isFreeEnabled() || baseActivity.isFullScreen();
        }
        return builder;
    }
}
