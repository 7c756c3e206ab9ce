package callback;

import app.effect.AudioPlayer;
import app.effect.ui.DeckControls;
import cue.CueController;
import cue.CuePoint;
import cue.PressCallback;

/**
 * Press-and-release callback of a panel, chosen by kind. Kind 3 is a deck's call-cue button:
 * holding it plays from the deck's current cue, and releasing it pauses back on the cue.
 */
public final class PanelCallback implements PressCallback {
    public final Object target;
    public final int kind;

    public PanelCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onPressChanged(boolean pressed) {
        switch (kind) {
            case 3: {
                CueController cueController = ((DeckControls) target).samplerController;
                CuePoint cue = cueController.currentCue;
                AudioPlayer player = (AudioPlayer) cueController.host.a;
                // Nothing happens while the player holds no track.
                if (!player.isActive()) {
                    return false;
                }
                if (pressed) {
                    boolean play = !player.isPlaying();
                    player.seekTo(cue.position, play);
                    return play;
                }
                player.pause();
                player.seekTo(cue.position, false);
                return false;
            }
            default:
                return false;
        }
    }
}
