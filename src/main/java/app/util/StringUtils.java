/*
 * Small concatenation helpers; the builder variants return an unfinished StringBuilder so callers
 * can keep appending. joinIntPair writes prefix, left, separator, right, so 3, 4, "size=", "x"
 * gives "size=3x4".
 */
package app.util;

import com.google.android.gms.measurement.internal.zzio;

public final class StringUtils {
    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    public static String concat5(String a, String b, String c, String d, String e) {
        // A null first argument makes new StringBuilder throw, unlike the appends that follow,
        // which accept null.
        return new StringBuilder(a).append(b).append(c).append(d).append(e).toString();
    }

    public static StringBuilder builderOf2(String s, String s2) {
        return new StringBuilder().append(s).append(s2);
    }

    public static StringBuilder builderOf3(String s, String s2, String s3) {
        return new StringBuilder(s).append(s2).append(s3);
    }

    public static String joinIntPair(int left, int right, String prefix, String separator) {
        return new StringBuilder(prefix).append(left).append(separator).append(right).toString();
    }

    public static void logError(zzio capture, String msg) {
        capture.zzaW().zzk().zza(msg);
    }
}
