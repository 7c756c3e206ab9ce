/*
 * Carries an int to one of two targets when run: kind 0 passes it to
 * ZenmeViaEngine.updatePlayStateUi, and any other kind passes it to LessonController.updateState.
 * The constructor takes value, kind, target in that order, unlike the sibling runnables.
 */
package app.audio;

import app.cynelix.lesson.LessonController;

public final class IndexRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    public IndexRunnable(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ZenmeViaEngine engine = (ZenmeViaEngine) target;
                engine.updatePlayStateUi(value);
                return;
            default:
                LessonController controller = (LessonController) target;
                controller.updateState(value);
        }
    }
}
