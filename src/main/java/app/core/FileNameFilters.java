/*
 * Appends an input filter to an EditText that rejects any inserted text containing a character not
 * allowed in file names. Existing filters are kept and the new one is placed last. When text is
 * rejected, a toast lists the forbidden characters and the insertion is dropped.
 */
package app.core;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import dj.music.mix.audio.effect.mixer.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util3.ToastUtils;

/**
 * 文件名输入过滤 Helper
 */
public final class FileNameFilters {

    /**
     * 为 EditText 添加文件名输入过滤器
     */
    public static void applyFilter(EditText editText) {
        InputFilter[] inputFilters = editText.getFilters();
        // Existing filters are copied into an array one slot longer so they stay in effect; when
        // there are none, the file name filter is the only one.
        if (inputFilters != null && inputFilters.length > 0) {
            InputFilter[] allFilters = new InputFilter[inputFilters.length + 1];
            System.arraycopy(inputFilters, 0, allFilters, 0, inputFilters.length);
            allFilters[inputFilters.length] = new FileNameFilter(editText.getContext());
            editText.setFilters(allFilters);
        } else {
            editText.setFilters(new InputFilter[] {new FileNameFilter(editText.getContext())});
        }
    }

    /**
     * 文件名过滤实现
     */
    public static final class FileNameFilter implements InputFilter {
        public final Context context;

        public FileNameFilter(Context context) {
            this.context = context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String text = source.toString();
            String regex = "[\\[\\\\/:*?\"<>|\\]]";
            Matcher matcher = Pattern.compile(regex).matcher(text);
            String invalidChars = null;
            // A single forbidden character anywhere in the inserted chunk rejects the whole chunk;
            // for example, pasting a:b inserts nothing.
            if (matcher.matches() || matcher.find()) {
                invalidChars = "[\\\"/|:*?<>]";
            }

            if (invalidChars != null && !"".equals(invalidChars)) {
                ToastUtils.showToast(context, 0,
                        String.format(context.getString(R.string.rename_input_filter), invalidChars));
                return "";
            }
            // Returning null accepts the source unchanged, as the InputFilter contract defines.
            return null;
        }
    }
}
