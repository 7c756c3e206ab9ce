package androidx.appcompat.widget;

/**
 * String building shared by the app's toString and message code, and the check that an activity is
 * still usable (the shrinker merged them under
 * this name). As an instance it is the settings screen's rate-dialog callback, which has nothing
 * to do after rating.
 */
public final class q_2 implements app.ads.dialog.RateDialog.RateCallback {

    /** text followed by value. */
    public static String d(int value, String text) {
        return text + value;
    }

    /** first followed by second. */
    public static String e(String first, String second) {
        return first + second;
    }

    /** Appends value and end to builder and returns the whole text. */
    public static String g(StringBuilder builder, int value, String end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }

    /** A new map holding the one entry key to value. */
    public static java.util.HashMap i(String key, Object value) {
        java.util.HashMap map = new java.util.HashMap();
        map.put(key, value);
        return map;
    }

    /** True while the activity is usable: not null, not finishing and not destroyed. */
    public static boolean k(android.app.Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public void onResult() {
    }
}
