/*
 * Holds nineteen consecutive int values in ascending order in one public static array shared by
 * every reader; reordering or inserting entries shifts the index of each later value.
 */
package app.attr;

public final class AttributeIds {
    public static final int[] attributeIds = new int[] {
            2130969377,
            2130969378,
            2130969379,
            2130969380,
            2130969381,
            2130969382,
            2130969383,
            2130969384,
            2130969385,
            2130969386,
            2130969387,
            2130969388,
            2130969389,
            2130969390,
            2130969391,
            2130969392,
            2130969393,
            2130969394,
            2130969395
    };
}
