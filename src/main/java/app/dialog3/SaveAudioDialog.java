/*
 * Asks the user to name an audio file at path and then either save it into an output folder or
 * delete it. newInstance packs the folder, the source path and a duration into the arguments.
 * onCreateView reads them back and pre-fills the name from the source path. Save checks for a name
 * clash in the folder. Then, with storage permission, it passes the folder, name, path and
 * duration to AudioPlaylistManager.downloadCover along with an ImportCallback. Delete removes the
 * source file. An outside touch does not close the dialog.
 */
package app.dialog3;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.task.ActionRunnable;

import app.core.FileNameFilters;
import app.events2.AudioPlaylistManager;
import app.ui.base2.ThemedDialogFragment;
import app.util3.EditTextUtils;
import app.util3.FileUtils;
import app.util3.KeyboardUtils;
import app.util3.ToastUtils;
import app.viewtag.ViewTagManagerCompat;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;

public class SaveAudioDialog extends ThemedDialogFragment implements View.OnClickListener {
    public int duration;
    public String outFolder;
    public EditText nameInput;
    public String path;

    public static SaveAudioDialog newInstance(final int duration, final String outFolder, final String path) {
        final SaveAudioDialog ret = new SaveAudioDialog();
        final Bundle bundle = new Bundle();
        bundle.putString("KEY_OUT_FOLDER", outFolder);
        bundle.putString("KEY_PATH", path);
        bundle.putInt("KEY_DURATION", duration);
        ret.setArguments(bundle);
        return ret;
    }

    @Override
    public Drawable createBackground() {
        return new ColorDrawable(0);
    }

    @Override
    public int getSoftInputMode() {
        return 37;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        if (id == R.id.dialog_button_delete) {
            // With a null path the dialog just closes and nothing is deleted.
            if (this.path != null) {
                FileUtils.deleteRecursively(new File(this.path));
            }
            this.dismissAllowingStateLoss();
            return;
        }
        if (id == R.id.dialog_button_save) {
            final String name = EditTextUtils.getTrimmedText(this.nameInput, false);
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToastRes(this.activity, R.string.input_error);
                return;
            }
            // Without both path and outFolder nothing is saved, but the dialog still closes below.
            if (this.path != null && this.outFolder != null) {
                final String sb = com.google.firebase.c_2.b(name).append(FileUtils.getFileExtension(this.path, true)).toString();
                // If the candidate file in outFolder already exists, the method returns before
                // anything is saved or dismissed.
                if (new File(com.bumptech.glide.manager.b_2.w(this.outFolder), sb).exists()) {
                    ToastUtils.showToastRes(this.activity, R.string.name_exist);
                    return;
                }
                // The save request runs inside runWithStoragePermission.
                this.activity.runWithStoragePermission(new Runnable() {
                    @Override
                    public final void run() {
                        // The callback is built from the activity, not the dialog, because the
                        // dialog is dismissed right after this request is made.
                        ImportCallback callback = new ImportCallback(SaveAudioDialog.this.activity);
                        AudioPlaylistManager.getInstance().downloadCover(SaveAudioDialog.this.outFolder, name, SaveAudioDialog.this.path, SaveAudioDialog.this.duration, callback);
                    }
                });
            }
            // Dismissal does not wait for the save to run or finish.
            this.dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        final Bundle arguments = this.getArguments();
        if (arguments != null) {
            this.outFolder = arguments.getString("KEY_OUT_FOLDER");
            this.path = arguments.getString("KEY_PATH");
            // A missing KEY_DURATION reads as 0.
            this.duration = arguments.getInt("KEY_DURATION");
        }
        final View inflate = layoutInflater.inflate(R.layout.dialog_audio_item_save, null);
        inflate.findViewById(R.id.dialog_bg).setBackground(ViewTagManagerCompat.getInstance().getTagStore().getPanelDrawable());
        inflate.findViewById(R.id.dialog_button_save).setOnClickListener((View.OnClickListener)this);
        inflate.findViewById(R.id.dialog_button_delete).setOnClickListener((View.OnClickListener)this);
        this.nameInput = inflate.findViewById(R.id.edittext);
        if (this.path != null) {
            // With no path the field keeps its text as inflated.
            this.nameInput.setText(FileUtils.getFileName(this.path, false));
        }
        // Caps the name at 120 characters and passes it through FileNameFilters before the save
        // check.
        EditTextUtils.setMaxLength(this.nameInput, 120);
        FileNameFilters.applyFilter(this.nameInput);
        final ViewGroup viewGroup2 = this.activity.findViewById(android.R.id.content);
        // Focus on the activity content is cleared after the current UI-thread work; the task on
        // the input runs 100 ms later.
        viewGroup2.post(new ClearFocusRunnable(viewGroup2));
        this.nameInput.postDelayed(new ActionRunnable(this, 5), 100L);
        return inflate;
    }

    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Hides the keyboard tied to nameInput on every dismissal.
        KeyboardUtils.hideKeyboard(this.nameInput, this.activity);
    }

    /**
     * Holds a view group and clears its focus when run on the UI thread.
     */
    public static final class ClearFocusRunnable implements Runnable {
        private final ViewGroup contentView;

        public ClearFocusRunnable(final ViewGroup contentView) {
            this.contentView = contentView;
        }

        @Override
        public void run() {
            this.contentView.clearFocus();
        }
    }
}
