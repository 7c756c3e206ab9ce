/*
 * Asks for a new playlist name in a dialog that opens with the keyboard, and hands a non-empty
 * trimmed name to ActionRunnable on the thread pool. onCreateView sets up the panel, limits input
 * to 120 characters, clears focus in the activity content and opens the keyboard after a short
 * delay; onDismiss hides the keyboard again. The OK path in onClick does not dismiss the dialog
 * itself.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import dj.music.mix.audio.effect.mixer.R;

import app.audio.ActionRunnable;
import app.thread.ThreadPool;
import app.ui.base2.ThemedDialogFragment;
import app.util3.EditTextUtils;
import app.util3.KeyboardUtils;
import app.util3.ToastUtils;
import app.viewtag.ViewTagManagerCompat;

public class NewPlaylistDialog extends ThemedDialogFragment implements View.OnClickListener {
    public EditText nameInput;

    /**
     * Keeps the keyboard shown and pans the window instead of resizing it.
     */
    @Override
    public final int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_new_playlist, null);
        dialogView.findViewById(R.id.dialog_bg).setBackground(ViewTagManagerCompat.getInstance().getTagStore().getPanelDrawable());
        dialogView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        dialogView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameInput = dialogView.findViewById(R.id.new_playlist_edittext);
        EditTextUtils.setMaxLength(nameInput, 120);
        ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        // Clearing focus is posted to run after the current message, and the keyboard is requested
        // 100 ms later.
        viewGroup.post(() -> viewGroup.clearFocus());
        nameInput.postDelayed(() -> KeyboardUtils.showKeyboard(nameInput, activity), 100);
        return dialogView;
    }

    /**
     * A transparent window background lets the panel drawable set on dialog_bg act as the visible
     * frame.
     */
    @Override
    public final Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        KeyboardUtils.hideKeyboard(nameInput, activity);
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();

        } else if (id == R.id.dialog_button_ok) {
            // A name that is empty after trimming only shows input_error and leaves the dialog
            // open for another try.
            String newName = EditTextUtils.getTrimmedText(nameInput, false);
            if (TextUtils.isEmpty(newName)) {
                ToastUtils.showToastRes(activity, R.string.input_error);
            } else {
                ThreadPool.getInstance().execute(new ActionRunnable(this, newName, 3));
            }

        }
    }

}
