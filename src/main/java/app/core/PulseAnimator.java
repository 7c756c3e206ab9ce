/*
 * Drives a shared looping alpha pulse for registered listeners. updatePulse must be called after
 * the listener list changes. It starts a 2-second linear loop from 0.3 to 1.0 and back when there
 * are listeners, and cancels and drops the loop when the list is empty. On each frame the animated
 * value becomes an alpha between 76 and 255, which is passed to every listener.
 */
package app.core;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;

public final class PulseAnimator implements ValueAnimator.AnimatorUpdateListener {

    public interface AlphaListener {
        void onShineAlphaChanged(int alpha);
    }

    public final ArrayList listeners = new ArrayList();
    public ValueAnimator animator;

    static {
        new PulseAnimator();
    }

    public final void updatePulse() {
        if (listeners.isEmpty()) {
            if (animator != null) {
                ValueAnimator current = animator;
                current.removeUpdateListener(this);
                animator.cancel();
                // Clearing the field lets the next call with listeners build a new animator.
                animator = null;
            }
        } else if (animator == null) {
            float[] values = {
                    (float) 0.3F,
                    (float) 1.0F,
                    (float) 0.3F
            };
            ValueAnimator anim = ValueAnimator.ofFloat(values);
            animator = anim;
            anim.addUpdateListener(this);
            animator.setDuration(2000L);
            animator.setInterpolator(new LinearInterpolator());
            // -1 is ValueAnimator.INFINITE, so the pulse runs until updatePulse cancels it.
            animator.setRepeatCount(-1);
            animator.start();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // For example, an animated value of 0.5 gives alpha 127 after truncation.
        int alpha = (int) ((Float) animation.getAnimatedValue() * 255.0F);

        Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            AlphaListener listener = (AlphaListener) iter.next();
            listener.onShineAlphaChanged(alpha);
        }

    }
}
