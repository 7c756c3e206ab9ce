package androidx.emoji2.text;

import app.beat.EventBus;
import app.beat.db.ProjectDao;
import app.beat.event.ProjectListChangedEvent;
import app.settings2.StartupThread;

import com.prisario.mix.activity.WelcomeActivity;
import com.prisario.zenmevia.entity.Project;

/**
 * The app's merged task (placed by the shrinker under the emoji library's package, which has no
 * such class), built as new m_2(target, kind); it runs what kind names for target.
 * Kind 5: the start-up work on target (a StartupThread) is done, so its splash screen opens the
 * next screen unless it is closing.
 * Kind 3: a copy of the beat project (target) is added after the others, and the project lists
 * reload.
 */
public final class m_2 implements Runnable {
    public final Object target;
    public final int kind;

    public m_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5: {
                WelcomeActivity activity = ((StartupThread) target).activity;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.openNextScreen();
                }
                break;
            }
            case 3:
                ProjectDao.getInstance().insertProject(((Project) target).copy(), true);
                EventBus.getInstance().post(new ProjectListChangedEvent());
                break;
            default:
                break;
        }
    }
}
