package androidx.appcompat.widget;

import com.prisario.cynelix.service.CynelixPlayService;

import java.util.ArrayList;

import app.cynelix.CyneLixController;
import app.db3.PlaylistMapDao;

/**
 * Merged task built as new u0_2(owner, kind) (AppCompat has no such class). Kind 6 stores the auto
 * mixer's upcoming list (owner) as playlist -10; kind 7 closes the drum pad play service once its
 * track was stopped.
 * Kind 5 opens the audio mixer's picker from home. Kind 4 closes the playlist picker (owner) once
 * the pick was added.
 */
public final class u0_2 implements Runnable {
    public final Object owner;
    public final int kind;

    public u0_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 6:
                PlaylistMapDao.getInstance().replacePlaylistItems((ArrayList) owner, -10L);
                break;
            case 7:
                if (CynelixPlayService.isRunning) {
                    CynelixPlayService.start(((CyneLixController) owner).application, "ACTION_EXIT");
                }
                break;
            case 5: {
                // Home's audio mixer card: the audio picker in mix mode (type 3).
                android.app.Activity home = (android.app.Activity) owner;
                android.content.Intent intent = new android.content.Intent(home, com.prisario.ringtone.activity.AudioSelectActivity.class);
                intent.putExtra("type", 3);
                home.startActivity(intent);
                break;
            }
            case 4:
                com.lb.library.AndroidUtil.end((android.app.Activity) owner);
                break;
            default:
                break;
        }
    }
}
