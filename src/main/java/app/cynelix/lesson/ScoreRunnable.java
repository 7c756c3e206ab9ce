/*
 * Carries showScore's values to the main handler, where run calls showScore again. The constructor
 * takes score, best, current, next; showScore takes score, current, best, next.
 */
package app.cynelix.lesson;

public final class ScoreRunnable implements Runnable {
    public final LessonController controller;
    public final int currentIndex;
    public final int nextIndex;
    public final float score;
    public final float best;

    public ScoreRunnable(LessonController lessonController, float f, float f2, int i, int i2) {
        this.controller = lessonController;
        this.score = f;
        this.best = f2;
        this.currentIndex = i;
        this.nextIndex = i2;
    }

    @Override
    public final void run() {
        controller.showScore(score, currentIndex, best, nextIndex);
    }
}
