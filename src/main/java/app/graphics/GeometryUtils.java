package app.graphics;

/**
 * Placement arithmetic for drawing code: (outer - inner) / divisor + start, e.g. the top of a bar
 * centred in a box, (100 - 40) / 2 + 8 = 38. The callers name the same step in several ways.
 */
public final class GeometryUtils {

    public static float centerOffset(float outer, float inner, float divisor, float start) {
        return (outer - inner) / divisor + start;
    }

    public static float centeredTop(float outer, float inner, float divisor, float start) {
        return centerOffset(outer, inner, divisor, start);
    }

    public static float centerValue(float outer, float inner, float divisor, float start) {
        return centerOffset(outer, inner, divisor, start);
    }

    public static float centerStart(float outer, float inner, float divisor, float start) {
        return centerOffset(outer, inner, divisor, start);
    }

    public static float mapRange(float outer, float inner, float divisor, float start) {
        return centerOffset(outer, inner, divisor, start);
    }

    public static float addScaledDifference(float outer, float inner, float divisor, float start) {
        return centerOffset(outer, inner, divisor, start);
    }
}
