/*
 * Observer interface for the mixer's ListenerList. FloatProgressCallback calls onVolumeChanged
 * with the crossfade progress from 0 toward 1.
 */
package app.mixer;

import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;

import player.AudioPlayer;

public interface MixerListener {
    void onListChanged();
    void onQueueReplaced(ArrayList list);
    void onQueueChanged();

    void onItemInserted(int toPos, AudioItem item);

    void onProgressChanged(int i, int i2);

    void onPlayStateChanged(boolean isPlaying);
    void onPlayersSwapped(AudioPlayer current, AudioPlayer next);
    void onVolumeChanged(float progress);
}
