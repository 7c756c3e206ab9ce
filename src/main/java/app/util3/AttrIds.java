/*
 * Holds fixed integer arrays as shared constants: one array of four values and three arrays of
 * eight.
 */
package app.util3;

public final class AttrIds
{

    public static final int[] attrsQuad = new int[]
            {
                    2130968936, 2130968937, 2130968938, 2130968939
            };

    public static final int[] attrsOctetA = new int[]
            {
                    2130968656, 2130968657, 2130968658, 2130968659, 2130968660,
                    2130968663, 2130968889, 2130968891
            };

    /**
     * attrsOctetB and attrsOctetC repeat attrsOctetA value for value, but each field is its own
     * array object, so the three are never the same reference.
     */
    public static final int[] attrsOctetB = new int[]
            {
                    2130968656, 2130968657, 2130968658, 2130968659, 2130968660,
                    2130968663, 2130968889, 2130968891
            };

    public static final int[] attrsOctetC = new int[]
            {
                    2130968656, 2130968657, 2130968658, 2130968659, 2130968660,
                    2130968663, 2130968889, 2130968891
            };
}
