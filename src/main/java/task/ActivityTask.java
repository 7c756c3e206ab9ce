package task;

import android.content.Intent;

import com.prisario.guide.activity.GuideActivity;
import com.prisario.mix.activity.SelectLanguageActivity;

/**
 * A task run on an activity, chosen by kind. Kind 1: the guide is done; its activity opens the
 * language choice as the guide's next step (KEY_FROM_GUIDE, which moves on to the home screen) and
 * finishes.
 */
public final class ActivityTask implements Runnable {
    public final Object target;
    public final int kind;

    public ActivityTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            GuideActivity activity = (GuideActivity) target;
            Intent intent = new Intent(activity, SelectLanguageActivity.class);
            intent.putExtra("KEY_FROM_GUIDE", true);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
