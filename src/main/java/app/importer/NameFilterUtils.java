/*
 * Keeps file-name characters out of an EditText. addNameFilter appends a FileNameInputFilter after
 * any filters the field already has. For each edit, the filter checks the inserted text against a
 * set of forbidden characters. On a hit it shows a toast naming those characters and rejects the
 * whole insertion.
 */
package app.importer;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.Toast;

import dj.music.mix.audio.effect.mixer.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util3.ToastUtils;

public final class NameFilterUtils {

    public static void addNameFilter(EditText editText) {
        // The existing filters are copied in front, so the name filter runs last and earlier
        // filters, such as length limits, are kept.
        InputFilter[] filters = editText.getFilters();
        InputFilter[] newFilters = new InputFilter[1];
        if (null != filters && filters.length > 0) {
            newFilters = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            newFilters[filters.length] = new FileNameInputFilter(editText.getContext());
        } else {
            newFilters[0] = new FileNameInputFilter(editText.getContext());
        }
        editText.setFilters(newFilters);
    }

    public static final class FileNameInputFilter implements InputFilter {
        public final Context context;

        public FileNameInputFilter(Context context) {
            this.context = context;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The whole source text is checked, not just the start..end range; one forbidden
            // character anywhere blocks the edit.
            String charSequence = source.toString();
            String pattern = "[\\[\\\\/:*?\"<\\->|\\]]";
            Matcher matcher = Pattern.compile(pattern).matcher(charSequence);
            // Characters not allowed in file names; the second pattern is shown to the user
            if (matcher.matches() || matcher.find()) {
                // This is not a regex that gets run: it is the text formatted into the
                // rename_input_filter message.
                pattern = "[\\\"/|:*?<->]";
            } else {
                pattern = null;
            }
            if (pattern != null && !"".equals(pattern)) {
                ToastUtils.showToast(context, Toast.LENGTH_SHORT,
                        String.format(context.getString(R.string.rename_input_filter), pattern));
                // An empty result tells the EditText to drop the entire inserted text.
                return "";
            }
            // Null keeps the inserted text unchanged.
            return null;
        }
    }
}
