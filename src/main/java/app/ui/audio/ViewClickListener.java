/*
 * Single click handler whose kind selects both the action and the type target is cast to. Kind 0
 * sends an AudioLibraryFragment2 back. Any other kind treats target as an ActivityFeedback tag
 * chip toggle.
 */
package app.ui.audio;

import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.ActivityFeedback;

/**
 * A kind that does not match target's type fails at the cast in onClick.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public ViewClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object targetObject = target;
        switch (kind) {
            case 0:
                ((AudioLibraryFragment2) targetObject).goBack();
                break;
            default:
                int flag = ActivityFeedback.FLAG_NONE;
                ActivityFeedback feedback = (ActivityFeedback) targetObject;

                // After toggling the clicked chip, selectedImages and the display text are rebuilt
                // from every selected chip in the container, not just the clicked one. Chips
                // "Crash" and "Lag" being selected give "#Crash #Lag ". Every child of
                // tagContainer is cast to TextView.
                view.setSelected(!view.isSelected());
                feedback.feedbackInfo.selectedImages.clear();
                StringBuilder builder = new StringBuilder();
                for (int index = 0; index < feedback.tagContainer.getChildCount(); index++) {
                    TextView childAt = (TextView) feedback.tagContainer.getChildAt(index);
                    if (childAt.isSelected()) {
                        String text = childAt.getText().toString();
                        feedback.feedbackInfo.selectedImages.add(text);
                        builder.append("#");
                        builder.append(text);
                        builder.append(" ");
                    }
                }

                feedback.tagDisplay.setText(builder.toString());
                break;
        }
    }
}
