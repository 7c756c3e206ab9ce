package app.graphics;

/**
 * Linear interpolation.
 */
public final class Interpolation {

    private Interpolation() {
    }

    /** The point fraction of the way from start to end, offset by origin: (end - start) * fraction + origin. */
    public static float interpolate(float end, float start, float fraction, float origin) {
        return (end - start) * fraction + origin;
    }
}
