/*
 * Mutable loop fields shared with LoopController, where -1 in loopStart and loopEnd means no range
 * is set.
 */
package cue;

public final class LoopState {
    public boolean looping;
    public int loopStart, loopEnd;
    public int loopIndex;

    @Override
    public String toString() {
        return "LoopState{" +
                "mLooping=" + looping +
                ", mLoopStartTime=" + loopStart +
                ", mLoopEndTime=" + loopEnd +
                ", mLoopIndex=" + loopIndex +
                '}';
    }
}
