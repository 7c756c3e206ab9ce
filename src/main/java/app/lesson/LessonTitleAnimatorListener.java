/*
 * Sets a lesson beat pad item's title alpha back to 1.0 when the animation it listens to ends, so
 * the title is left fully opaque.
 */
package app.lesson;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.prisario.zenmevia.view.LessonBeatPadItem;

public final class LessonTitleAnimatorListener extends AnimatorListenerAdapter {
    public final LessonBeatPadItem item;

    public LessonTitleAnimatorListener(LessonBeatPadItem lessonBeatPadItem) {
        this.item = lessonBeatPadItem;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        this.item.setTitleAlpha(1.0f);
    }
}
