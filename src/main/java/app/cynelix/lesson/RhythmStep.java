/*
 * One timed lesson step: its length in ms, the pads it expects, and the pads pressed, which start
 * empty.
 */
package app.cynelix.lesson;

import java.util.HashSet;

public final class RhythmStep {
    public final int duration;
    public final int[] keyIndices;
    public final HashSet<Integer> pressedKeys;

    public RhythmStep(int i, int[] iArr) {
        this.duration = i;
        this.keyIndices = iArr;
        this.pressedKeys = new HashSet<>(iArr.length);
    }
}
