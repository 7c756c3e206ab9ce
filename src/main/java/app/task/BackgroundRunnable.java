package app.task;

import com.prisario.zenmevia.entity.Project;

import app.beat.EventBus;
import app.beat.db.ProjectDao;
import app.beat.event.ProjectListChangedEvent;

/**
 * Background work built as new BackgroundRunnable(target, kind). Kind 2 deletes the beat project
 * (target) from the project table and tells the project lists.
 */
public final class BackgroundRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public BackgroundRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            Project project = (Project) target;
            ProjectDao dao = ProjectDao.getInstance();
            try {
                dao.getDatabase().delete("project", "_id = ?", new String[]{String.valueOf(project.getId())});
            } catch (Exception e) {
                // a failed delete leaves the list as it was
            } finally {
                dao.release();
            }
            EventBus.getInstance().post(new ProjectListChangedEvent());
        }
    }
}
