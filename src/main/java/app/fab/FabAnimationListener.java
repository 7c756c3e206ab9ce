/*
 * Keeps a floating action button visible and software-rendered while an animation runs, then
 * restores it. onAnimationStart saves the button's current layer type in unusedFlag before
 * switching to LAYER_TYPE_SOFTWARE. onAnimationEnd puts that saved layer type back and applies the
 * button's visibilityState, so the end callback depends on the start callback having run first on
 * the same button.
 */
package app.fab;

import android.view.View;
import android.view.animation.Animation;

import com.prisario.libfloatingbutton.FloatingActionButton;

import app.util3.AnimationAdapter;

public final class FabAnimationListener extends AnimationAdapter {
    public final FloatingActionButton button;

    public FabAnimationListener(FloatingActionButton floatingActionButton) {
        this.button = floatingActionButton;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        FloatingActionButton floatingActionButton = this.button;
        floatingActionButton.setVisibility(floatingActionButton.visibilityState);
        floatingActionButton.setLayerType(floatingActionButton.unusedFlag, null);
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        FloatingActionButton floatingActionButton = this.button;
        floatingActionButton.unusedFlag = floatingActionButton.getLayerType();
        // Software rendering and visible for the animation's duration.
        floatingActionButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        floatingActionButton.setVisibility(View.VISIBLE);
    }
}
