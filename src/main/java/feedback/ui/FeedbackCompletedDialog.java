/*
 * Shows a feedback-completed dialog whose confirm button gets accent-coloured styling through the
 * theme tag hook. onCreateView inflates the layout and wires the OK button to an
 * ActionClickListener. getDimAmount sets how dark the backdrop behind the dialog is. interceptTag
 * restyles views tagged "dialogConfirm" and hands every other tag to the superclass.
 */
package feedback.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.actions.ActionClickListener;

import app.ui.base2.ThemedDialogFragment;

import dj.music.mix.audio.effect.mixer.R;

import app.storage.ListTheme;

import app.util3.DrawableFactory;

public class FeedbackCompletedDialog extends ThemedDialogFragment {

    @Override
    public final float getDimAmount() {
        return 0.7F;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root layout parameters are not resolved
        // against any container.
        View view = inflater.inflate(R.layout.dialog_feedback_completed, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new ActionClickListener(this, 3));
        return view;
    }

    @Override
    public final boolean interceptTag(View view, ListTheme listTheme, Object obj) {
        if ("dialogConfirm" .equals(obj)) {
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // -1 as an ARGB int is opaque white.
                textView.setTextColor(-1);
                view.setBackground(DrawableFactory.createRippleRoundRect(1000.0F, listTheme.getAccentColor(), 436207616));
            }
            // Returns true for "dialogConfirm" even when the view is not a TextView, so the
            // superclass never handles that tag.
            return true;
        } else {
            return super.interceptTag(view, listTheme, obj);
        }
    }
}
