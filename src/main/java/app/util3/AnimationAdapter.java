/*
 * Empty AnimationListener to extend; subclasses may override the start and end callbacks, while
 * onAnimationRepeat is final and always does nothing.
 */
package app.util3;

import android.view.animation.Animation;

public class AnimationAdapter implements Animation.AnimationListener
{
    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {

    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {

    }
}
