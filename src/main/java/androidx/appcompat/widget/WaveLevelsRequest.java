package androidx.appcompat.widget;

import app.effect.PlayerManager;
import app.effect.ui.WavePanel;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;

/**
 * The decks' task (AppCompat has no such class, the shrinker put it in this package): after a
 * deck got a new track, asks that deck's waveform loader for the track's levels, one point per
 * sample of the deck's wave view.
 */
public final class WaveLevelsRequest implements Runnable {
    public final MainActivity activity;
    public final int sessionId;
    public final AudioItem item;

    public WaveLevelsRequest(MainActivity activity, int sessionId, AudioItem item) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.item = item;
    }

    @Override
    public void run() {
        if (item == null) {
            return;
        }
        WavePanel panel = sessionId == 0 ? activity.leftWavePanel : activity.rightWavePanel;
        // Milliseconds of audio per wave sample; a 4-minute track at 8 ms gives 30000 points.
        float durationPerSample = panel.waveView.getDurationPerSample();
        int pointCount = (int) (item.duration / durationPerSample);
        PlayerManager.getInstance().getChannel(sessionId).loopController.requestLevels(item, durationPerSample / 1000f, pointCount);
    }
}
