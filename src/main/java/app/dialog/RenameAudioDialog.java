/*
 * Renames an audio file from a dialog. When the view is built, the dialog reads the Audio from the
 * arguments and fills a limited, filtered text field with its title. When OK is pressed, the
 * dialog checks that the name is not empty and that no file already uses it. It then hands the
 * rename to MediaOps with a callback that holds this dialog and the activity. The keyboard is
 * shown on create and hidden on dismiss.
 */
package app.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;

import app.core.FileNameFilters;
import app.media3.MediaOps;
import app.ringtone.output.AudioConfigInitializer;
import app.util3.EditTextUtils;
import app.util3.FileUtils;
import app.util3.KeyboardUtils;
import app.util3.ToastUtils;
import dialog2.ThemedDialog;
import dj.music.mix.audio.effect.mixer.R;

public class RenameAudioDialog extends ThemedDialog implements View.OnClickListener {
    public Audio audio;
    public EditText editText;

    // Soft input mode flags for this dialog's window
    @Override
    public final int getSoftInputMode() {
        return 37;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        // Clicks on views other than cancel and OK are ignored. Cancel skips this block and falls
        // through to the dismiss at the end.
        if (id != R.id.dialog_button_cancel) {
            if (id != R.id.dialog_button_ok) {
                return;
            }
            // The name is trimmed before checking, so a name of only spaces counts as empty and
            // keeps the dialog open.
            String texgt = EditTextUtils.getTrimmedText(editText, false);
            if (TextUtils.isEmpty(texgt)) {
                ToastUtils.showToastRes(this.activity, R.string.filename_null);
                return;
            }
            // The new path is built from the current file path and the typed name.
            String newFilePath = MediaOps.joinPath(audio.path, texgt);
            // If a file already exists at the new path, the dialog shows a toast and stays open so
            // the user can pick another name.
            if (FileUtils.exists2(newFilePath)) {
                ToastUtils.showToastRes(this.activity, R.string.file_exists);
                return;
            } else {
                BaseActivity activity = this.activity;
                // The dialog is not dismissed here. RenameResultCallback receives this dialog and
                // the activity and handles what follows the update.
                MediaOps.updateMediaInfo(AudioConfigInitializer.initialize(), activity.getApplicationContext(), audio, newFilePath, new RenameResultCallback(this, activity));
                return;
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            audio = arguments.<Audio>getParcelable("audio");
        }
        if (audio == null) {
            // A missing or null argument falls back to a default Audio, so the title and path
            // reads below always have an object to use.
            audio = Audio.createDefault();
        }
        View inflate = layoutInflater.inflate(R.layout.dialog_rename, viewGroup, false);
        inflate.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        editText = (EditText) inflate.findViewById(R.id.edittext);
        editText.setText(audio.title);
        // The whole title is selected so the user's first keystroke replaces it.
        Selection.selectAll(editText.getText());
        // Both the 120 character limit and the filename filter apply to typing and pasting in the
        // field.
        EditTextUtils.setMaxLength(editText, 120);
        FileNameFilters.applyFilter(editText);
        KeyboardUtils.showKeyboard(editText, this.activity);
        return inflate;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The keyboard is hidden on every dismiss, whether it came from cancel, from outside the
        // dialog or from the rename callback.
        KeyboardUtils.hideKeyboard(editText, this.activity);
    }
}
