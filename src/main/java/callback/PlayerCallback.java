package callback;

import app.effect.AudioPlayer;

/**
 * Follow-up task of a player operation, chosen by kind. Kind 2 runs after a seek and posts the
 * player's new position to its listeners, as AudioPlayer.seekTo does for its own seeks.
 */
public final class PlayerCallback implements Runnable {
    public final Object target;
    public final int kind;

    public PlayerCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2:
                ((AudioPlayer) target).fadeTimer.postPosition();
                break;
        }
    }
}
