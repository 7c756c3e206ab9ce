package androidx.concurrent.futures;

/**
 * String building shared by the app's toString and path code (the shrinker merged it under this
 * name).
 */
public final class a_2 {

    /** first followed by second. */
    public static String b(String first, String second) {
        return first + second;
    }

    /** Appends value and end to builder and returns the whole text. */
    public static String d(StringBuilder builder, int value, char end) {
        builder.append(value);
        builder.append(end);
        return builder.toString();
    }
}
