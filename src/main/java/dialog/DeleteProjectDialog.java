/*
 * Confirms deletion of the project passed under KEY_DATA. OK dismisses and, unless that project
 * equals the one the engine has open, passes it to a kind 2 BackgroundRunnable on the thread pool;
 * cancel only dismisses.
 */
package dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.audio.ZenmeViaEngine;
import app.task.BackgroundRunnable;
import app.thread.ThreadPool;
import app.ui.base2.ThemedDialogFragment;
import app.consent.Utils;

import com.prisario.zenmevia.entity.Project;

import dj.music.mix.audio.effect.mixer.R;

public class DeleteProjectDialog extends ThemedDialogFragment implements View.OnClickListener {
    public Project project;

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments project stays null, and that null is what OK compares and hands
            // on.
            project = bundle.getParcelable("KEY_DATA");
        }
        View view = inflater.inflate(R.layout.dialog_audio_item_delete, container, false);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        TextView message = view.findViewById(R.id.message);
        message.setText(R.string.delete_project_tips);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            dismissAllowingStateLoss();
            // the project that is open in the engine is not deleted
            if (!Utils.objectsEqual(ZenmeViaEngine.getInstance().getProject(), project)) {
                // Runs on the pool's executor rather than the click's thread, after the dialog has
                // already been dismissed.
                ThreadPool.getExecutor().execute(new BackgroundRunnable(project, 2));
            }
        }
    }
}
