package actions;

import android.app.Activity;
import android.content.Intent;

import com.prisario.ringtone.activity.AudioSelectActivity;

/**
 * Home screen action run after its interstitial step, chosen by kind. Kind 7 opens the audio
 * picker in merge mode (type 2), the start of the audio merge tool.
 */
public final class ActionRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public ActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 7: {
                Activity home = (Activity) target;
                Intent intent = new Intent(home, AudioSelectActivity.class);
                intent.putExtra("type", 2);
                home.startActivity(intent);
                break;
            }
        }
    }
}
