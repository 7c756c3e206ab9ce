/*
 * Holds thirteen fixed integer ids in one shared public array, in the order listed.
 */
package app.resources;

public final class ThemeAttrs {
    public static final int[] attrIds = {2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412,
            2130969413, 2130969414, 2130969420, 2130969421, 2130969438, 2130969441, 2130969442};
}
