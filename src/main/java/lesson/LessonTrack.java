package lesson;

import java.util.ArrayList;

/**
 * One part of a beat lesson: the pads (audio indices) of one channel to tap in turn, each within
 * duration milliseconds. hits holds the indices into beats that were tapped in the current run.
 */
public final class LessonTrack {
    public final int channel;
    public final int[] beats;
    public final int duration;
    public final ArrayList<Integer> hits = new ArrayList<>();

    public LessonTrack(int channel, int[] beats, int duration) {
        this.channel = channel;
        this.beats = beats;
        this.duration = duration;
    }
}
