/*
 * Styles views by the string tag they carry, using colours and drawables from a ListTheme.
 * applyTheme matches the tag against a fixed set of names and sets the view's background, text
 * colour, colour filter or tint; an unknown tag changes nothing. A "toolbar" tag walks the
 * children through applyThemeToChildren. That method sends tagged children back into applyTheme,
 * gives untagged ones default icon or text styling, and recurses into untagged groups.
 * interceptTag exposes this as a TagInterceptor.
 */
package theme;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.tabs.TabLayout;

import app.storage.ListTheme;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StateDrawableFactory;
import app.viewtag.TagInterceptor;

public final class ThemeApplier implements TagInterceptor {

    /**
     * The constant is compared against tag, so a null tag matches no branch and the view stays
     * untouched.
     */
    public static void applyTheme(View view, ListTheme themeStorage, Object tag) {
        if ("activityBackground".equals(tag)) {
            view.setBackground(themeStorage.getWhiteDrawable());
        } else if ("titleBackground".equals(tag)) {
            view.setBackground(themeStorage.getEmptyDrawable());
        } else if ("toolbar".equals(tag)) {
            // The cast requires the toolbar tag to sit on a ViewGroup; any other view throws
            // ClassCastException.
            applyThemeToChildren((ViewGroup) view, themeStorage);
        } else if ("tabLayout".equals(tag)) {
            TabLayout tabLayout = (TabLayout) view;
            int accentColor = themeStorage.getAccentColor();
            int hintColor = themeStorage.getHintColor();
            // Selected and unselected tabs get the same hint colour, so only the indicator marks
            // the selection.
            tabLayout.setTabTextColors(hintColor, hintColor);
            tabLayout.setSelectedTabIndicatorColor(accentColor);
            // Child 0 of the TabLayout is taken as the strip holding the tab views, and each tab
            // gets a state drawable built from the subtext colour.
            View childView = tabLayout.getChildAt(0);
            if (childView instanceof ViewGroup) {
                ViewGroup tabStrip = (ViewGroup) childView;
                for (int j = 0; j < tabStrip.getChildCount(); j++) {
                    View tabView = tabStrip.getChildAt(j);
                    tabView.setBackground(
                            StateDrawableFactory.createSolidStateDrawable(themeStorage.getSubtextColor()));
                }
            }
        } else if ("imageButton".equals(tag)) {
            view.setBackground(DrawableFactory.createRippleOval(0, themeStorage.getSubtextColor()));
            // The background is set on any view, but the tint only on an ImageView.
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(themeStorage.getHighlightColor()));
            }
        } else if ("imageButtonRect".equals(tag)) {
            view.setBackground(DrawableFactory.createRippleRect(0, themeStorage.getSubtextColor()));
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view,
                        ColorStateList.valueOf(themeStorage.getHighlightColor()));
            }
        } else if ("titleColor".equals(tag)) {
            // TextView is tested before ImageView; other views with this tag are left unchanged.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStorage.getHintColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeStorage.getHintColor());
            }
        } else if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStorage.getHighlightColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeStorage.getHighlightColor());
            }
        } else if ("itemTextExtraColor".equals(tag)) {
            // Both values here are constants chosen by isDarkTheme rather than read from the
            // theme.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStorage.isDarkTheme() ? -1979711488 : -1275068417);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeStorage.isDarkTheme() ? -1979711488 : -1275068417);
            }
        } else if ("itemTextDisableColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStorage.isDarkTheme() ? 1711276032 : 1308622847);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeStorage.isDarkTheme() ? 1711276032 : 1308622847);
            }
        } else if ("itemImageBackgroundColor".equals(tag)) {
            view.setBackgroundColor(themeStorage.getNoneColor());
        } else if ("itemBackground".equals(tag)) {
            view.setBackground(DrawableFactory.createRippleRect(0, themeStorage.getSubtextColor()));
        } else if ("recyclerDividerColor".equals(tag)) {
            view.setBackgroundColor(themeStorage.getSelectorColor());
        } else if ("themeColor".equals(tag)) {
            // ImageView first, then TextView; any other view gets the accent as its background
            // colour.
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeStorage.getAccentColor());
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeStorage.getAccentColor());
            } else {
                view.setBackgroundColor(themeStorage.getAccentColor());
            }
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // The three colours are an isDarkTheme-dependent constant, the accent colour and a
                // fixed constant, passed to createThreeStateColorList in that order.
                int themeUnSelectInside = themeStorage.isDarkTheme() ? 1023410176 : 1040187391;
                int themeSelect = themeStorage.getAccentColor();
                int themeUnSelect = 1308622847;
                ImageViewCompat.setImageTintList((ImageView) view, StateDrawableFactory.createThreeStateColorList(themeUnSelectInside, themeSelect, themeUnSelect));
            }
        } else if ("emptyButton".equals(tag)) {
            // Stroked ripple with 4dp and 1dp converted by the view's density, the highlight
            // colour and two constants; the next line's cast requires a TextView.
            view.setBackground(DrawableFactory.createRippleStroke(DensityUtil.dp2px(view.getContext(), 4.0f), DensityUtil.dp2px(view.getContext(), 1.0f), themeStorage.getHighlightColor(), 0, 855638016));
            ((TextView) view).setTextColor(themeStorage.getHighlightColor());
        } else if ("bottomControlBg".equals(tag)) {
            // One of two constants picked by isDarkTheme; no theme colour is used.
            view.setBackgroundColor(themeStorage.isDarkTheme() ? -328966 : -15066598);
        } else if ("themeSelector".equals(tag)) {
            // Tint or text colour switches between highlight and accent by selected state;
            // slidingMenu below applies the identical list.
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, StateDrawableFactory.createSelectedColorList(themeStorage.getHighlightColor(), themeStorage.getAccentColor()));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(StateDrawableFactory.createSelectedColorList(themeStorage.getHighlightColor(), themeStorage.getAccentColor()));
            }
        } else if ("slidingMenu".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, StateDrawableFactory.createSelectedColorList(themeStorage.getHighlightColor(), themeStorage.getAccentColor()));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(StateDrawableFactory.createSelectedColorList(themeStorage.getHighlightColor(), themeStorage.getAccentColor()));
            }
        }
    }

    /**
     * Visits only direct children and recurses solely into untagged ViewGroups. A tagged group is
     * styled by applyTheme alone, and its children are not visited unless its tag is toolbar.
     */
    public static void applyThemeToChildren(ViewGroup viewGroup, ListTheme themeStorage) {
        int subTextColor = themeStorage.getSubtextColor();
        int childCount = viewGroup.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = viewGroup.getChildAt(i);
            if (view.getTag() != null) {
                // A tag of "ignore" skips the child and its subtree. Any other tag, even an
                // unknown one, also bypasses the default styling below.
                if (!"ignore".equals(view.getTag()))
                    applyTheme(view, themeStorage, view.getTag());
            } else {
                // ImageButton is tested before ImageView because it is a subclass; both get an
                // oval ripple and a hint colour filter.
                if (view instanceof ImageButton) {
                    view.setBackground(DrawableFactory.createRippleOval(0, subTextColor));
                    ((ImageButton) view).setColorFilter(themeStorage.getHintColor());
                } else if (view instanceof ImageView) {
                    view.setBackground(DrawableFactory.createRippleOval(0, subTextColor));
                    ((ImageView) view).setColorFilter(themeStorage.getHintColor());
                } else if (view instanceof ActionMenuItemView) {
                    view.setBackground(DrawableFactory.createRippleOval(0, subTextColor));
                    ActionMenuItemView item = (ActionMenuItemView) view;
                    item.setTextColor(themeStorage.getHintColor());
                    // Index 0 is the left compound drawable. It is filtered in place and set back
                    // with setCompoundDrawables, which keeps its existing bounds.
                    Drawable drawable = item.getCompoundDrawables()[0];
                    if (drawable != null) {
                        drawable.setColorFilter(new PorterDuffColorFilter(themeStorage.getHintColor(), PorterDuff.Mode.SRC_ATOP));
                        item.setCompoundDrawables(drawable, null, null, null);
                    }
                } else if (view instanceof TextView) {
                    // TextView comes last because ActionMenuItemView is itself a TextView subclass
                    // and needs its own branch.
                    view.setBackground(DrawableFactory.createRippleOval(0, subTextColor));
                    ((TextView) view).setTextColor(themeStorage.getHintColor());
                }
                // Recursion follows the child's own styling and applies to any untagged ViewGroup.
                if (view instanceof ViewGroup) {
                    applyThemeToChildren((ViewGroup) view, themeStorage);
                }
            }
        }
    }

    @Override
    public final boolean interceptTag(View view, ListTheme themeStorage, Object tag) {
        applyTheme(view, themeStorage, tag);
        // Reports every tag as handled, including tags applyTheme does not recognise.
        return true;
    }
}
