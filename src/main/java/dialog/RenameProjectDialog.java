/*
 * Renames the project passed under KEY_DATA, pre-filling its current name with a 120-character
 * limit and a filename filter. The keyboard opens 100 ms after the view is created through a kind
 * 0 TaskRunnable, and it is hidden on any dismissal. OK with a non-empty trimmed name passes the
 * work to ProjectNameRunnable on the thread pool, and a kind 0 ActionRunnable passed with it
 * dismisses this dialog.
 */
package dialog;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.audio.ProjectNameRunnable;
import app.core.FileNameFilters;
import app.thread.ThreadPool;
import app.ui.base2.ThemedDialogFragment;
import app.util3.EditTextUtils;
import app.util3.KeyboardUtils;
import app.util3.ToastUtils;
import app.viewtag.ViewTagManagerCompat;

import com.prisario.zenmevia.entity.Project;

import dj.music.mix.audio.effect.mixer.R;

public class RenameProjectDialog extends ThemedDialogFragment implements View.OnClickListener {
    public Project project;

    public EditText nameEdit;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            project = bundle.getParcelable("KEY_DATA");
        }
        View view = inflater.inflate(R.layout.dialog_audio_item_rename, container, false);
        view.findViewById(R.id.dialog_bg).setBackground(ViewTagManagerCompat.getInstance().getTagStore().getPanelDrawable());
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        nameEdit = view.findViewById(R.id.new_playlist_edittext);
        // project must have come from the arguments, because its name is read here straight away.
        nameEdit.setText(project.getName());
        EditTextUtils.setMaxLength(nameEdit, 120);
        FileNameFilters.applyFilter(nameEdit);
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        // Posted so the content view's focus is cleared on a later message rather than during view
        // creation.
        contentView.post(new ClearFocusRunnable(contentView));
        // The delay lets the edit field be attached and focusable before the keyboard is
        // requested.
        nameEdit.postDelayed(new TaskRunnable(this, 0), 100);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            final String name = EditTextUtils.getTrimmedText(nameEdit, false);
            // An empty or whitespace-only name only shows an error toast and leaves the dialog
            // open.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToastRes(activity, R.string.input_error);
                return;
            }
            // The dialog is not dismissed here; the ActionRunnable of kind 0 is passed in so that
            // the rename task can run it.
            ThreadPool.getExecutor().execute(new ProjectNameRunnable(name, activity, project,
                    new ActionRunnable(this, 0), 1));
        }
    }

    @Override
    public int getSoftInputMode() {
        // adjustPan | stateAlwaysVisible
        return 37;
    }

    @Override
    public float getDimAmount() {
        return 0.8f;
    }

    @Override
    public Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for OK, cancel and outside taps alike, so the keyboard never stays up after the
        // dialog is gone.
        KeyboardUtils.hideKeyboard(nameEdit, activity);
    }
}
