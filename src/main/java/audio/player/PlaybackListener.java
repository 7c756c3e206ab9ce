/*
 * Callback contract for an AudioPlayer reporting changes in playing state, current item, and
 * progress along with duration.
 */
package audio.player;

import com.prisario.mix.data.AudioItem;

import app.effect.AudioPlayer;

public interface PlaybackListener {
    void onPlayingChanged(AudioPlayer player, boolean isPlaying);
    void onItemChanged(AudioPlayer player, AudioItem item);
    void onProgressChanged(AudioPlayer player, int current, int duration);
}
