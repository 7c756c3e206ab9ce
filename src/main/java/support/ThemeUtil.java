package support;

import android.content.Context;

import app.viewtag.ViewTagManagerCompat;

/**
 * Small helpers of the themed screens.
 */
public final class ThemeUtil {

    /** The accent colour of the list theme the screens are drawn with. */
    public static int getActivityThemeColor(Context context) {
        return ViewTagManagerCompat.getInstance().getTagStore().getAccentColor();
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean objectsEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
