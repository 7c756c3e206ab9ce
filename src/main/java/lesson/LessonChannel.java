package lesson;

import app.audio.BassAudioPlayer;

/**
 * One channel of a beat lesson: the player that sounds its pads and the title shown on them.
 */
public final class LessonChannel {
    public final BassAudioPlayer player;
    public String title;

    public LessonChannel(int channelId) {
        // The lesson has no FX controls: its players carry only the visualizer effect.
        this.player = new BassAudioPlayer(channelId, true);
    }
}
