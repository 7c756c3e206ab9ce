/*
 * Popup menu of actions on one project: rename, copy, edit cover and, unless hideDelete is set,
 * delete. onItemSelected dismisses the popup first and then dispatches on the chosen entry's title
 * string id. Rename and delete open dialogs carrying the project under KEY_DATA. Copy runs m_2
 * with the project on the shared thread pool, and edit cover starts an image pick from the
 * activity.
 */
package zenmevia.ui;

import android.os.Bundle;

import app.beat.cover.CoverSaverHolder;
import app.zenmevia.ui.BeatTooltipFixed;
import dialog.DeleteProjectDialog;
import dialog.RenameProjectDialog;
import app.media.ImagePicker;

import com.prisario.base.activity.BActivity;
import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.zenmevia.entity.Project;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import popup.PopupMenuItem;

import app.thread.ThreadPool;

public final class ProjectMenu extends BeatTooltipFixed {
    public final boolean hideDelete;
    public final Project project;

    public ProjectMenu(BaseBeatActivity activity, Project project, boolean hideDelete) {
        super(activity, false);
        this.project = project;
        this.hideDelete = hideDelete;
        // Both fields are assigned before inflateContent runs, so any item list it builds already
        // sees hideDelete.
        inflateContent();
    }

    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        int id = item.titleResId;
        BActivity activity = this.activity;
        Project project = this.project;
        if (id == R.string.rename) {
            RenameProjectDialog dialog = new RenameProjectDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_DATA", project);
            dialog.setArguments(bundle);
            dialog.show(((BaseBeatActivity) activity).getSupportFragmentManager(), null);
        } else if (id == R.string.copy) {
            CoverSaverHolder.getInstance().getClass();
            // Copy work runs off the calling thread through the pool.
            ThreadPool.getInstance().execute(new androidx.emoji2.text.m_2(project, 3));
        } else if (id == R.string.edit_cover) {
            ((BaseBeatActivity) activity).project = project;
            // The project is placed on the activity before the picker starts, so it is already set
            // when the pick for request code 111223 reports back to that activity.
            ImagePicker.pickImage(activity, 111223);
        } else if (id == R.string.delete) {
            DeleteProjectDialog dialog = new DeleteProjectDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_DATA", project);
            dialog.setArguments(bundle);
            dialog.show(((BaseBeatActivity) activity).getSupportFragmentManager(), null);
        }
    }

    @Override
    public final ArrayList createItems() {
        ArrayList list = new ArrayList();
        list.add(PopupMenuItem.create(R.string.rename));
        list.add(PopupMenuItem.create(R.string.copy));
        list.add(PopupMenuItem.create(R.string.edit_cover));
        // With hideDelete the menu has three entries, and the delete branch in onItemSelected is
        // never reached.
        if (!hideDelete) {
            list.add(PopupMenuItem.create(R.string.delete));
        }
        return list;
    }
}
