package graphics;

/**
 * Linear placement along a span: (end - fraction) * span + start. With end 1 a fraction of 0 gives
 * start + span and a fraction of 1 gives start; for example, 0.25 over a span of 100 from 20 gives
 * 95.
 */
public final class Interpolation {

    public static float interpolate(float end, float fraction, float span, float start) {
        return (end - fraction) * span + start;
    }
}
