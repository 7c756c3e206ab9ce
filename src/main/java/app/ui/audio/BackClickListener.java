/*
 * Click listener shared by two screens and chosen by the kind given at construction; the target is
 * cast at click time, so a target whose type does not fit its kind throws ClassCastException.
 */
package app.ui.audio;

import android.view.View;

import com.prisario.music.activity.ActivityFeedback;

// Kind 0 navigates back inside a SearchFragment; any other kind closes ActivityFeedback.
public final class BackClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public BackClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        if (kind != 0) {
            ((ActivityFeedback) target).onBackPressed();
        } else {
            ((SearchFragment) target).goBack();
        }
    }
}
