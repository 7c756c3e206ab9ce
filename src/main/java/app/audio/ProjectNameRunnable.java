/*
 * Runs one of two project tasks chosen by kind. Kind 0 reads a project's sampler data through
 * ProjectLoader, using the activity as context, and posts a TutorialLoadRunnable to the main
 * thread. Any other kind renames a project to the String in target. It checks the project table
 * for that name, updates the row by id, keeps the engine's in-memory project in step, announces
 * the change and runs the callback on the activity's UI thread.
 */
package app.audio;

import app.beat.EventBus;
import app.beat.db.BaseDao;
import app.beat.db.ProjectDao;
import app.beat.event.ProjectListChangedEvent;
import project.ProjectLoader;
import app.score.StorageUtil;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import app.util3.ToastUtils;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import androidx.appcompat.widget.y0_2;

import com.prisario.zenmevia.activity.BeatTutorialActivity;
import com.prisario.zenmevia.entity.Project;
import com.prisario.zenmevia.entity.SamplerData;

import dj.music.mix.audio.effect.mixer.R;

public final class ProjectNameRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Activity activity;
    public final Project project;
    public final Runnable callback;

    public ProjectNameRunnable(Object target, Activity activity, Project project, Runnable callback, int kind) {
        this.kind = kind;
        this.target = target;
        this.activity = activity;
        this.project = project;
        this.callback = callback;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Runnable callback = this.callback;
        Project project = this.project;
        Activity name = this.activity;
        Object target = this.target;
        switch (kind) {
            case 0:
                ZenmeViaEngine engine = (ZenmeViaEngine) target;
                BeatTutorialActivity tutorialActivity = (BeatTutorialActivity) name;
                ProjectLoader loader = new ProjectLoader(tutorialActivity, project);
                SamplerData data = loader.loadSamplerData();
                MainThreadHandler.getInstance().post(new TutorialLoadRunnable(engine, project, data, (y0_2) callback));
                return;
            default:
                String name1 = (String) target;
                boolean exists = false;
                BaseDao dao = ProjectDao.getInstance();
                Cursor cursor = null;
                try {
                    String sql = "select * from project where name = ?";
                    String[] args = new String[]{name1};
                    cursor = dao.getDatabase().rawQuery(sql, args);
                    // Any row with the same name counts as a clash; the count is only read when
                    // the query returned a cursor.
                    if (cursor != null) {
                        int count = cursor.getCount();
                        if (count > 0) {
                            exists = true;
                        }
                    }
                } catch (Exception ex) {
                    // If the query throws, exists stays false and the rename still goes ahead.
                    boolean debug = LogUtils.DEBUG;
                } finally {
                    StorageUtil.closeQuietly(cursor);
                    dao.release();
                }
                // A clash shows name_exist and returns without running the callback.
                if (exists) {
                    ToastUtils.showToastRes(name, R.string.name_exist);
                    return;
                }
                ProjectDao dao2 = ProjectDao.getInstance();
                long id = project.getId();
                ContentValues values = new ContentValues();
                values.put("name", name1);
                boolean updated = dao2.updateProject(id, values);

                ZenmeViaEngine engine4 = ZenmeViaEngine.getInstance();
                Project engineProject = engine4.getProject();
                // getProject falls back to the default project, so with nothing loaded this
                // matches only if the renamed project equals that default. The name is copied only
                // after a successful update.
                if (updated && engineProject.equals(project)) {
                    engineProject.setName(name1);
                }
                // The list-changed event is posted whether or not the update succeeded.
                EventBus.getInstance().post(new ProjectListChangedEvent());

                name.runOnUiThread(callback);
        }
    }
}
