package app.cynelix;

import com.prisario.mix.data.AudioItem;

/**
 * Mutable state read by CyneLixNotifier. currentItem stays null until something assigns it.
 */
public final class PlayState {
    public AudioItem currentItem;
    public boolean playing;
    public boolean nightMode;
}
