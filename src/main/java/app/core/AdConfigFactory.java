/*
 * Builds two kinds of dialog parameter objects styled from the current ListTheme obtained through
 * ViewTagManagerCompat. Both methods read the panel drawable and the accent and text colors from
 * that theme, mark the dialog cancelable, and give all three buttons the accent color. When the
 * context is a BaseActivity, status bar transparency follows that activity's free or full-screen
 * flags; for any other context the builder's default is left as is. Each call returns a new
 * builder that the caller can adjust further before showing the dialog.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.prisario.mix.base.BaseActivity;

import app.storage.ListTheme;
import app.util3.DrawableFactory;
import app.viewtag.ViewTagManagerCompat;
import dialog3.DialogBuilder;
import dialog3.MaterialDialog;

/**
 * 对话框配置构建器工厂
 */
public final class AdConfigFactory {

    /**
     * 构建应用当前主题颜色的对话框配置
     */
    public static DialogBuilder.InterstitialRequestBuilder buildInterstitialConfig(Context context) {
        final DialogBuilder.InterstitialRequestBuilder builder = DialogBuilder.InterstitialRequestBuilder.create(context);

        // Colors are copied as ints when the builder is made, so a builder keeps them even if the
        // theme changes later.
        ListTheme tagStore = ViewTagManagerCompat.getInstance().getTagStore();
        builder.background = tagStore.getPanelDrawable();
        builder.cancelable = true;
        builder.titleColor = tagStore.getSecondaryTextColor();
        builder.textColor = tagStore.getSecondaryTextColor();

        int accentColor = tagStore.getAccentColor();
        builder.positiveColor = accentColor;
        builder.negativeColor = accentColor;
        builder.neutralColor = accentColor;

        DrawableFactory.createRippleRect(0, tagStore.getPrimaryTextColor());
        DrawableFactory.createRippleRect(0, tagStore.getPrimaryTextColor());

        if (context instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) context;
            boolean enableTransparent = baseActivity.isFreeEnabled();
            boolean isFullScreen = baseActivity.isFullScreen();
            // The status bar is transparent if either flag is set; for example, a full-screen
            // activity with free mode off still gets a transparent status bar.
            boolean transparent = (enableTransparent || isFullScreen);
            builder.transparentStatusBar = transparent;
        }

        return builder;
    }

    /**
     * 构建应用当前主题颜色的 MaterialDialog 配置
     */
    public static MaterialDialog.MaterialParams buildBannerConfig(Context context) {
        final MaterialDialog.MaterialParams builder = MaterialDialog.MaterialParams.createDefault(context);

        ListTheme tagStore = ViewTagManagerCompat.getInstance().getTagStore();
        builder.background = tagStore.getPanelDrawable();
        builder.cancelable = true;

        int accentColor = tagStore.getAccentColor();
        builder.negativeColor = accentColor;
        builder.positiveColor = accentColor;
        builder.neutralColor = accentColor;
        builder.titleColor = tagStore.getSecondaryTextColor();
        // Message text uses the divider color, while the interstitial config uses the secondary
        // text color for its body text.
        builder.messageColor = tagStore.getDividerColor();

        // The positive and negative buttons each get their own ripple drawable, made with a zero
        // argument and the primary text color; the neutral button gets none here.
        Drawable posDrawable = DrawableFactory.createRippleRect(0, tagStore.getPrimaryTextColor());
        builder.positiveBackground = posDrawable;
        Drawable negDrawable = DrawableFactory.createRippleRect(0, tagStore.getPrimaryTextColor());
        builder.negativeBackground = negDrawable;

        if (context instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) context;
            boolean enableTransparent = baseActivity.isFreeEnabled();
            boolean isFullScreen = baseActivity.isFullScreen();
            boolean transparent = (enableTransparent || isFullScreen);
            builder.transparentStatusBar = transparent;
        }

        return builder;
    }
}
