package com.google.firebase;

/**
 * Outlined string building (the shrinker placed it in this package; it is no part of Firebase).
 */
public final class c_2 {
    private c_2() {
    }

    /** prefix, the number and suffix: a(50, "+", "%") gives "+50%". */
    public static String a(int value, String prefix, String suffix) {
        return prefix + value + suffix;
    }

    /** A builder that starts with s. */
    public static StringBuilder b(String s) {
        return new StringBuilder(s);
    }
}
