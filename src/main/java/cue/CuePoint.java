/*
 * A mutable cue slot with a fixed label, and a position and color that controllers rewrite in
 * place.
 */
package cue;

public final class CuePoint {
    public final String label;
    public int position;
    public int color;

    public CuePoint(String label, int position, int color) {
        this.label = label;
        this.position = position;
        this.color = color;
    }

}
