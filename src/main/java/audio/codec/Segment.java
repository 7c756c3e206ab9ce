/*
 * Holds a start frame and count, plus an optional loader, for writeSegments.
 */
package audio.codec;

public final class Segment {
    public int rangeStart;
    public int rangeEnd;
    public AudioLoader loader;
    public int frameOffset;
    public int frameLength;
}
