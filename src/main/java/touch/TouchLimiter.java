package touch;

import app.effect.PlayerManager;
import audio.player.PlayerController;

import com.prisario.mix.view.RotateAlbumView;

/**
 * Lets a deck's disc be turned only within its track: RotateAlbumView reads the deck's player to
 * clamp a turn to the track's start and end.
 */
public final class TouchLimiter implements RotateAlbumView.RotateTouchLimiter {
    public final PlayerController deck;

    public TouchLimiter(int channelIndex) {
        this.deck = PlayerManager.getInstance().getChannel(channelIndex).engine;
    }
}
