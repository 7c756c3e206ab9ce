package com.google.android.gms.internal.measurement;

/**
 * Outlined string building (the shrinker placed it in this package; it is no part of Firebase
 * Analytics).
 */
public final class a_2 {
    private a_2() {
    }

    /** The three strings joined: b("+", "6.0", "db") gives "+6.0db". */
    public static String b(String a, String b, String c) {
        return a + b + c;
    }
}
