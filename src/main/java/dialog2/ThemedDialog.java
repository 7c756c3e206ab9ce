/*
 * Base for dialogs whose colors come from tags on their views. Once the view exists, it is passed
 * to ViewTagManager.applyTags together with the current ListTheme and this dialog as the
 * TagInterceptor. interceptTag then maps known tag names to theme colors, ripples and tints
 * according to view type. The background defaults to the tag store's panel drawable, which
 * BottomDialog replaces, and full screen follows the activity's isFreeEnabled flag.
 */
package dialog2;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.ImageViewCompat;

import app.util3.StateDrawableFactory;
import app.ui.base.BaseDialogFragment;
import app.util3.DrawableFactory;
import app.util3.EditTextUtils;
import app.storage.ListTheme;
import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManager;

import com.prisario.ringtone.activity.base.BaseActivity;

/**
 * 带主题的对话框
 */
public abstract class ThemedDialog extends BaseDialogFragment<BaseActivity> implements TagInterceptor {

    @Override
    public Drawable createBackground() {
        return ViewTagManager.getInstance().getTagStore().getPanelDrawable();
    }

    @Override
    public final boolean isFullscreen() {

        if (!this.activity.isFreeEnabled()) {
            ((BaseActivity) this.activity).getClass();
            return false;
        }

        return true;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewTagManager viewManager = ViewTagManager.getInstance();
        viewManager.applyTags(view, viewManager.getTagStore(), this);
    }


    @Override
    public boolean interceptTag(View view, ListTheme listTheme, Object tag) {

        // Tags are compared with "name".equals(tag), so a null or non-string tag matches no name
        // and ends at the final false.
        if ("dialogTitle".equals(tag)) {

            // Titles use the secondary text color, as the text color of a TextView or as the tint
            // of an ImageView; any other view type falls through to the final true.
            if (view instanceof TextView) {

                ((TextView) view).setTextColor(listTheme.getSecondaryTextColor());
                return true;
            }

            if (view instanceof ImageView) {

                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(listTheme.getSecondaryTextColor()));

                return true;
            }

        } else if ("dialogMessage".equals(tag)) {

            // Messages take the divider color in the same two ways.
            if (view instanceof TextView) {

                ((TextView) view).setTextColor(listTheme.getDividerColor());

                return true;
            }

            if (view instanceof ImageView) {

                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(listTheme.getDividerColor()));

                return true;
            }

        } else if ("dialogButton".equals(tag)) {

            // Buttons get accent-colored text over a createRippleRect background in the primary
            // text color; only TextViews are styled.
            if (view instanceof TextView) {

                ((TextView) view).setTextColor(listTheme.getAccentColor());

                view.setBackground(DrawableFactory.createRippleRect(0, listTheme.getPrimaryTextColor()));

                return true;
            }

        } else {


            if ("dialogItemBackground".equals(tag)) {



                // Any view type gets the ripple background here, so this tag always counts as
                // handled.
                view.setBackground(DrawableFactory.createRippleRect(0, listTheme.getPrimaryTextColor()));

                return true;
            }


            if ("dialogItem".equals(tag)) {


                if (view instanceof TextView) {

                    ((TextView) view).setTextColor(listTheme.getSecondaryTextColor());


                    view.setBackground(DrawableFactory.createRippleRect(0, listTheme.getPrimaryTextColor()));

                    return true;
                }

            } else {


                if ("dialogSelectBox".equals(tag)) {

                    if (view instanceof ImageView) {

                        ImageViewCompat.setImageTintList((ImageView) view, StateDrawableFactory.createSelectedColorList(listTheme.getDividerColor(), listTheme.getAccentColor()));

                        return true;
                    }

                    if (view instanceof AppCompatCheckBox) {

                        AppCompatCheckBox appCompatCheckBox = (AppCompatCheckBox) view;

                        appCompatCheckBox.setTextColor(listTheme.getDividerColor());

                        int dividerColor = listTheme.getDividerColor();

                        // ColorStateList uses the first state set that matches, so the
                        // checked-enabled accent entry is listed ahead of the EMPTY_STATE_SET
                        // entry.
                        androidx.core.widget.CompoundButtonCompat.setButtonTintList(appCompatCheckBox, new ColorStateList(new int[][]{StateDrawableFactory.STATE_CHECKED_ENABLED, StateDrawableFactory.EMPTY_STATE_SET}, new int[]{listTheme.getAccentColor(), dividerColor}));

                        return true;
                    }

                } else {

                    if ("dialogDividerColor".equals(tag)) {

                        if (view instanceof ListView) {
                            ((ListView) view).setDivider(new ColorDrawable(listTheme.isDarkText() ? 218103808 : 234881023));
                            return true;
                        }

                        // Views other than ListView take the same isDarkText-chosen color as their
                        // background, so this tag counts as handled for any view type.
                        view.setBackgroundColor(listTheme.isDarkText() ? 218103808 : 234881023);

                        return true;
                    }

                    if ("dialogEditText".equals(tag)) {

                        // The view is cast without a type check, so this tag must sit on an
                        // EditText or a ClassCastException is thrown.
                        EditTextUtils.applyColors((EditText) view, listTheme.getSecondaryTextColor(), listTheme.getAccentColor());

                        return true;
                    }

                    // 未知标签不处理
                    return false;
                }

            }

        }


        // Reached only for a handled tag name whose view type matched no branch, such as
        // "dialogButton" on an ImageView, and still returns true.
        return true;
    }


}
