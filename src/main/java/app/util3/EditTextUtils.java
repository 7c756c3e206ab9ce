/*
 * Helpers for EditText: reading trimmed text as a file name, capping length with a toast when the
 * cap is reached, and tinting text, hint, highlight and underline from two colors.
 */
package app.util3;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import app.graphics.ColorMath;
import androidx.core.graphics.drawable.DrawableCompat;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;

public final class EditTextUtils {

    /**
     * 修剪 EditText 文字得到文件名
     */
    public static String getTrimmedText(EditText editText, boolean trimSeparator) {
        // Returns null both when the editable is null and when nothing is left after trimming;
        // e.g. "  " gives null, and " a/b " with trimSeparator false gives "ab".
        if (editText.getText() != null) {
            String pathName = editText.getText().toString().trim();
            if (!trimSeparator) {
                pathName = pathName.replaceAll(File.separator, "");
            }
            if (!"".equals(pathName)) {
                return pathName;
            }
        }
        return null;
    }

    public static void setMaxLength(EditText editText, int maxLength) {
        // Replaces any filters already set instead of adding to them.
        editText.setFilters(new InputFilter[]{new LengthInputFilter(editText.getContext(), maxLength)});
    }

    /**
     * 为编辑框设置动态的文字、线和背景颜色
     */
    public static void applyColors(EditText edit, int textColor, int themeColor) {
        edit.setTextColor(textColor);
        // Hint and highlight reuse the given colors with alpha values 128 and 77.
        edit.setHintTextColor(ColorMath.withAlpha(textColor, 128));
        edit.setHighlightColor(ColorMath.withAlpha(themeColor, 77));

        Drawable background = edit.getBackground();
        if (background != null) {
            // ColorStateList picks the first matching state set, so focused-and-enabled has to
            // come before plain enabled; a focused line gets themeColor and an unfocused one the
            // faded text color.
            ColorStateList lineColorList = new ColorStateList(
                    new int[][]{StateDrawableFactory.STATE_FOCUSED_ENABLED, StateDrawableFactory.STATE_ENABLED},
                    new int[]{themeColor, ColorMath.withAlpha(textColor, 77)});
            DrawableCompat.setTintList(background, lineColorList);
        }
    }

    public static final class LengthInputFilter implements InputFilter {
        public final int maxLength;
        public final Context context;

        public LengthInputFilter(Context context, int maxLength) {
            this.maxLength = maxLength;
            this.context = context;
        }

        @Override
        public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // dindex is the text length left once the replaced range dend - dstart is removed, and
            // charLimit is the room that remains; e.g. maxLength 10 with 8 chars present and 3
            // typed gives charLimit 2, so only the first two are kept. Returning null accepts the
            // input as is, and returning empty text rejects it.
            int dindex = dest.length() - (dend - dstart);
            int charLimit = maxLength - dindex;
            // With no room left, a toast naming maxLength is shown and the whole input is dropped.
            if (charLimit <= 0) {
                Object[] param = new Object[]{maxLength};
                ToastUtils.showToast(context, 0, context.getString(R.string.edit_text_limit, param));
                return "";
            } else {
                int nbytes = end - start;
                if (charLimit >= nbytes) {
                    return null;
                } else {
                    int keep = charLimit + start;
                    // If the last kept char is a high surrogate it is dropped as well, and when
                    // that leaves nothing empty text is returned.
                    char lastChar = source.charAt(keep - 1);
                    // never cut a surrogate pair in half
                    return Character.isHighSurrogate(lastChar) && --keep == start ? "" : source.subSequence(start, keep);
                }
            }
        }
    }
}
