/*
 * Fixed theme that answers each ListTheme query with a constant colour, a newly built drawable or
 * a drawable resource. It reports false for all four dark flags. Each drawable is created anew per
 * call. The panel and icon drawables use ActivityTracker's application, one to convert 8dp to
 * pixels and the other to load the resource.
 */
package theme;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import dj.music.mix.audio.effect.mixer.R;

import app.storage.ListTheme;
import app.util3.ActivityTracker;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;

public final class DefaultTheme extends ListTheme {
    @Override
    public final ColorDrawable getWhiteDrawable() {
        return new ColorDrawable(-14408410);
    }

    @Override
    public final Drawable getPanelDrawable() {
        // Rounded rectangle with 8dp corners, converted with the application's display density.
        return DrawableFactory.createRoundRect(DensityUtil.dp2px(ActivityTracker.getInstance().application, 8.0f), -13224133);
    }

    @Override
    public final int getSelectorColor() {
        return 228104344;
    }

    @Override
    public final int getNoneColor() {
        return 872415231;
    }

    @Override
    public final Drawable getIconDrawable() {
        return ActivityTracker.getInstance().application.getResources().getDrawable(R.drawable.popup_menu_bg);
    }

    @Override
    public final int getAccentColor() {
        return -15805185;
    }

    @Override
    public final ColorDrawable getEmptyDrawable() {
        // Colour value 0 gives a fully transparent drawable, so title backgrounds styled with it
        // show whatever lies behind.
        return new ColorDrawable(0);
    }

    @Override
    public final boolean isDarkTheme() {
        // Returning false makes callers such as ThemeApplier and AttachmentAdapter take the second
        // constant of each isDarkTheme choice.
        return false;
    }

    @Override
    public final boolean isDarkText() {
        return false;
    }

    @Override
    public final boolean isDarkIcon() {
        return false;
    }

    @Override
    public final boolean isDarkHighlight() {
        return false;
    }
}
