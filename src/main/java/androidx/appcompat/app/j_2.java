package androidx.appcompat.app;

import app.effect.AudioPlayer;
import app.player2.MusicPlayer;
import audio.player.PlayErrorTask;
import audio.player.PlayerController;

/**
 * Merged task built as new j_2(owner, kind). Kinds 1 and 2 are the resumes that AudioFocusManager
 * remembers on a transient focus loss: 1 resumes the drum pad MusicPlayer, 2 resumes a deck.
 * Kind 3 opens the ringtone cutter's picker from home, 5 moves a guide past a step without a
 * view, and 7 stops a microphone recording on the main thread. Kind 4 empties the auto mixer's
 * saved queue and then posts the reset action it was given.
 */
public final class j_2 implements Runnable {
    public final Object owner;
    public final int kind;

    public j_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                PlayerController controller = ((MusicPlayer) owner).playbackController;
                controller.executor.execute(new PlayErrorTask(controller));
                break;
            }
            case 2:
                ((AudioPlayer) owner).resume();
                break;
            case 3: {
                // Home's ringtone cutter card: the audio picker in its plain list mode.
                android.app.Activity home = (android.app.Activity) owner;
                home.startActivity(new android.content.Intent(home, com.prisario.ringtone.activity.AudioSelectActivity.class));
                break;
            }
            case 5:
                ((com.prisario.mix.view.guide.GuideController) owner).nextStep();
                break;
            case 7:
                ((x9.MicRecorder) owner).stop();
                break;
            case 4:
                // The auto mixer's saved queue is emptied off the main thread, then the reset
                // action (owner) refreshes the screen on it.
                app.db3.PlaylistMapDao.getInstance().replacePlaylistItems(new java.util.ArrayList(), -10L);
                app.util3.MainThreadHandler.getInstance().post((Runnable) owner);
                break;
            default:
                break;
        }
    }
}
