package lesson;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

/**
 * Runs when the time for the current beat is up: an untapped beat counts as a miss, then the next
 * beat, the next track, or (after the last one) the end of the run follows.
 */
public final class LessonTimer implements Runnable {
    public final LessonController controller;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<LessonTrack> tracks = new ArrayList<>();
    public int totalBeats;
    public int trackIndex;
    public int beatIndex;
    public int hitCount;
    public int missCount;
    public long startTime;

    public LessonTimer(LessonController controller) {
        this.controller = controller;
    }

    /**
     * The track being played, or null once the queue is done.
     */
    public final LessonTrack currentTrack() {
        return trackIndex < tracks.size() ? tracks.get(trackIndex) : null;
    }

    @Override
    public final void run() {
        LessonTrack track = currentTrack();
        if (track != null) {
            if (!track.hits.contains(beatIndex)) {
                missCount++;
            }
            controller.endBeat(track, beatIndex);
            beatIndex++;
            if (beatIndex >= track.beats.length) {
                beatIndex = 0;
                trackIndex++;
                track = currentTrack();
            }
        }
        if (track != null) {
            controller.startTrack(track);
        } else {
            controller.finish();
        }
    }
}
