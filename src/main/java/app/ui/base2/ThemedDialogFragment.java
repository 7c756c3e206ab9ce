/*
 * Base dialog fragment that takes its look from the current ListTheme: the panel drawable for the
 * background, immersive system UI when the host is full screen, and per-view colours applied once
 * the view is created. onViewCreated hands the view tree to ViewTagManagerCompat.applyTags with
 * this fragment as the TagInterceptor. interceptTag styles views by their tag string, returning
 * true for each tag it knows and false otherwise.
 */
package app.ui.base2;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.base.BaseDJMusicActivity;

import app.graphics.ColorMath;
import app.consent.Utils;
import app.util3.ScreenUtils;
import app.storage.ListTheme;
import app.ui.base.BaseDialogFragment;
import app.util3.DrawableFactory;
import app.util3.LogUtils;
import app.util3.StateDrawableFactory;
import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManagerCompat;


public abstract class ThemedDialogFragment extends BaseDialogFragment<BaseActivity> implements TagInterceptor {

    @Override
    public Drawable createBackground() {
        return ViewTagManagerCompat.getInstance().getTagStore().getPanelDrawable();
    }

    /**
     * This counts free mode as full screen too, while applyLayoutParams checks only isFullScreen
     * on a BaseDJMusicActivity.
     */
    @Override
    public final boolean isFullscreen() {
        return activity.isFreeEnabled() || activity.isFullScreen();
    }

    @Override
    public final void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        super.applyLayoutParams(layoutParams);
        // Keep the dialog immersive while the host activity is full screen
        if ((activity instanceof BaseDJMusicActivity) && ((BaseDJMusicActivity) activity).isFullScreen()) {
            getDialog().getWindow().getDecorView().setSystemUiVisibility(4102);
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ViewTagManagerCompat manager = ViewTagManagerCompat.getInstance();
        manager.applyTags(view, manager.getTagStore(), this);
    }

    /**
     * Tags are matched with "literal".equals(obj), so a null or non-string tag reaches the final
     * else and yields false. A known tag returns true even when the view type fits no inner case
     * and nothing is changed, for example a plain View tagged "dialogItem".
     */
    @Override
    public boolean interceptTag(View view, ListTheme listTheme, Object obj) {
        if ("dialogItemBackground".equals(obj)) {
            view.setBackground(DrawableFactory.createRippleRect(0, listTheme.getPrimaryTextColor()));
        } else if ("dialogItem".equals(obj)) {
            if ((view instanceof TextView)) {
                ((TextView) view).setTextColor(listTheme.getSecondaryTextColor());
            } else if ((view instanceof ImageView)) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(listTheme.getSecondaryTextColor()));
            }
        } else if ("dialogDivider".equals(obj) || "dialogDividerColor".equals(obj)) {
            // A ListView gets the colour as its divider drawable, and any other view gets it as
            // its background; isDarkText picks between the two constants.
            if ((view instanceof ListView)) {
                ((ListView) view).setDivider(new ColorDrawable(listTheme.isDarkText() ? 218103808 : 234881023));
            } else {
                view.setBackgroundColor(listTheme.isDarkText() ? 218103808 : 234881023);
            }
        } else if ("dialogSelectBox".equals(obj)) {
            if ((view instanceof ImageView)) {
                // Builds a selected-state tint list from a constant chosen by isDarkText and from
                // the accent colour resolved through Utils.resolveThemeColor.
                ImageViewCompat.setImageTintList((ImageView) view, StateDrawableFactory.createSelectedColorList(listTheme.isDarkText() ? 1711276032 : 1308622847, Utils.resolveThemeColor(activity, listTheme.getAccentColor())));
            }
        } else if ("dialogButton".equals(obj)) {
            if ((view instanceof TextView)) {
                ((TextView) view).setTextColor(Utils.resolveThemeColor(activity, listTheme.getAccentColor()));
                view.setBackground(DrawableFactory.createRippleRect(0, listTheme.getPrimaryTextColor()));
            }
        } else if ("dialogTitle".equals(obj) || "dialogTitleColor".equals(obj)) {
            if ((view instanceof TextView)) {
                ((TextView) view).setTextColor(listTheme.getSecondaryTextColor());
            } else if ((view instanceof ImageView)) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(listTheme.getSecondaryTextColor()));
            }
        } else if ("dialogMessage".equals(obj) || "dialogMessageColor".equals(obj)) {
            if ((view instanceof TextView)) {
                ((TextView) view).setTextColor(listTheme.getDividerColor());
            } else if ((view instanceof ImageView)) {
                boolean debug = LogUtils.DEBUG;
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(listTheme.getDividerColor()));
            }
        } else if ("dialogEditText".equals(obj)) {
            if ((view instanceof EditText)) {
                EditText editText = (EditText) view;
                int secondaryTextColor = listTheme.getSecondaryTextColor();
                int resolveThemeColor = Utils.resolveThemeColor(activity, listTheme.getAccentColor());
                editText.setTextColor(secondaryTextColor);
                // The hint and highlight reuse the text and accent colours with alpha set to 77
                // through ColorMath.withAlpha.
                editText.setHintTextColor(ColorMath.withAlpha(secondaryTextColor, 77));
                editText.setHighlightColor(ColorMath.withAlpha(resolveThemeColor, 77));
                Drawable background = editText.getBackground();
                // A null background is skipped rather than tinted.
                if (background != null) {
                    // ColorStateList takes the first state set a view matches, so the
                    // focused-and-enabled entry must come before the plain enabled one. If they
                    // were swapped, a focused field would match the enabled entry and never get
                    // the accent tint.
                    androidx.core.graphics.drawable.DrawableCompat.setTintList(background, new ColorStateList(new int[][]{StateDrawableFactory.STATE_FOCUSED_ENABLED, StateDrawableFactory.STATE_ENABLED}, new int[]{resolveThemeColor, ColorMath.withAlpha(secondaryTextColor, 40)}));
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
