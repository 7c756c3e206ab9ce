/*
 * Holds one public static, reassignable text value shared across the program.
 */
package app.settings;

public final class Defaults {
    public static String defaultText = "";
}
