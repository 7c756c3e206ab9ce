package format;

import java.util.Locale;

/**
 * Number formatting for labels.
 */
public final class FormatUtils {
    private FormatUtils() {
    }

    /** The value with one decimal, e.g. 120.46 gives "120.5". */
    public static String formatOneDecimal(float value) {
        return String.format(Locale.US, "%.1f", value);
    }
}
