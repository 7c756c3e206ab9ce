/*
 * Copies an image chosen through an Intent into a "covers/" folder under the external files path
 * and stores the copied file's path as the project's album_path. The file is named after the
 * current time in milliseconds. If the copy fails, a failure toast is shown and nothing else
 * happens. On success, the database row is updated and the engine's in-memory current project is
 * patched to match. An event carrying the project and the new path is then posted.
 */
package app.beat.cover;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import app.audio.ZenmeViaEngine;
import app.beat.EventBus;
import app.beat.db.ProjectDao;
import app.beat.event.ProjectWithPath;
import app.media.ImagePicker;
import app.util3.FileUtils;
import app.util3.ToastUtils;

import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.zenmevia.entity.Project;

import dj.music.mix.audio.effect.mixer.R;

public final class CoverSaveTask implements Runnable {
    public final BaseBeatActivity activity;
    public final Intent intent;
    public final Project project;

    @Override
    public final void run() {
        String externalFilesDirPath = FileUtils.getExternalFilesDirPath() + "covers/";
        // A millisecond timestamp as the file name gives each pick its own file, unless two picks
        // fall in the same millisecond.
        String str = "" + System.currentTimeMillis();
        Uri uriFromIntent = ImagePicker.getUriFromIntent(this.intent);
        BaseBeatActivity baseBeatActivity = this.activity;
        String copyImageToFile = ImagePicker.copyImageToFile(baseBeatActivity, uriFromIntent, externalFilesDirPath, str);
        // A null path means the copy did not produce a file, so the database, the engine and the
        // event bus are all left untouched.
        if (copyImageToFile == null) {
            ToastUtils.showToastRes(baseBeatActivity, R.string.failed);
            return;
        }
        ProjectDao projectDao = ProjectDao.getInstance();
        Project project2 = this.project;
        long id = project2.getId();
        ContentValues values = new ContentValues();
        values.put("album_path", copyImageToFile);
        boolean updateCoverPath = projectDao.updateProject(id, values);
        ZenmeViaEngine zenmeViaEngine = ZenmeViaEngine.getInstance();
        Project project3 = zenmeViaEngine.getProject();
        // The in-memory project is patched only when the row update reported success and the
        // engine's current project equals this one; otherwise only the stored row changes.
        if (updateCoverPath && project3.equals(project2)) {
            project3.setAlbumPath(copyImageToFile);
        }
        // The event is posted whatever the update result was.
        EventBus.getInstance().post(new ProjectWithPath(project2, copyImageToFile));
    }

    public CoverSaveTask(BaseBeatActivity baseBeatActivity, Intent intent, Project project) {
        this.activity = baseBeatActivity;
        this.intent = intent;
        this.project = project;
    }
}
