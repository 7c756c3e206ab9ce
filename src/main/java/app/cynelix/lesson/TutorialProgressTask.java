/*
 * Saves a finished lesson's score and decides which tutorial comes next. It runs on an executor
 * thread. It writes the last and best scores to the tutorial row matching the controller's
 * tutorialId and tutorialIndex: an existing row is updated, otherwise saveProgress stores a new
 * one. It then finds the tutorial with the next index, may unlock it, and dispatches a refresh
 * event. Last, it sends the state and score to the controller, whose UI calls re-post to the main
 * thread. Controller fields are read when this runs, not when it is created.
 */
package app.cynelix.lesson;

import android.content.ContentValues;
import android.database.Cursor;

import app.database2.SamplerDaoBase;
import app.database2.TutorialDao;
import app.cynelix.event.RefreshEvent;
import app.cynelix.model.EventBus;
import app.score.AppUtils;
import app.score.StorageUtil;
import app.util3.LogUtils;

import com.prisario.cynelix.entity.Tutorial;

import java.util.Iterator;

public final class TutorialProgressTask implements Runnable {
    public final LessonController controller;
    public final float score;

    public TutorialProgressTask(LessonController lessonController, float f) {
        this.controller = lessonController;
        this.score = f;
    }

    @Override
    public final void run() {
        int index;
        float f = this.score;
        SamplerDaoBase dao = TutorialDao.getInstance();
        LessonController lessonController = this.controller;
        long tutorialId = lessonController.tutorialId;
        int tutorialIndex = lessonController.tutorialIndex;
        // Update the stored record when one exists, otherwise insert a new one
        boolean exists = false;
        Cursor cursor = null;
        try {
            // Query arguments are bound as strings; a failing query is swallowed and leaves exists
            // false, so saving falls to the saveProgress path.
            cursor = dao.getDatabase().rawQuery("select * from tutorial where s_id = ? and t_index = ?",
                    new String[]{String.valueOf(tutorialId), String.valueOf(tutorialIndex)});
            if (cursor != null && cursor.getCount() > 0) {
                exists = true;
            }
        } catch (Exception e) {
            boolean z = LogUtils.DEBUG;
        } finally {
            // The cursor and the database are closed whether or not the query succeeded.
            StorageUtil.closeQuietly(cursor);
            dao.closeDatabase();
        }
        if (exists) {
            SamplerDaoBase dao2 = TutorialDao.getInstance();
            long id = lessonController.tutorialId;
            int idx = lessonController.tutorialIndex;
            // This best value already includes any raise made by ScoreTracker for this score.
            float best = lessonController.bestScore;
            ContentValues values = new ContentValues();
            values.put("last", Float.valueOf(f));
            values.put("best", Float.valueOf(best));
            try {
                dao2.getDatabase().update("tutorial", values, "s_id = ? and t_index = ?",
                        new String[]{String.valueOf(id), String.valueOf(idx)});
            } catch (Exception e) {
                boolean z = LogUtils.DEBUG;
            } finally {
                dao2.closeDatabase();
            }
        } else {
            TutorialDao tutorialDao = TutorialDao.getInstance();
            long id = lessonController.tutorialId;
            int idx = lessonController.tutorialIndex;
            float best = lessonController.bestScore;
            tutorialDao.saveProgress(id, idx, this.score, best);
        }
        LessonController lessonController2 = this.controller;
        // The next tutorial is found by a linear search for index + 1.
        int nextIndex = lessonController2.tutorialIndex + 1;
        Tutorial next = null;
        Iterator it = lessonController2.model.tutorials.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Tutorial tutorial = (Tutorial) it.next();
            if (tutorial.getIndex() == nextIndex) {
                next = tutorial;
                break;
            }
        }
        if (next != null) {
            // The next index is -1 in two cases: there is no next tutorial, or the next one is
            // still in state 0 and this score does not pass isAboveHalf. A next tutorial in
            // another state is reported as is.
            if (next.getState() == 0) {
                if (!AppUtils.isAboveHalf(f)) {
                    index = -1;
                } else {
                    // Unlock the next tutorial
                    TutorialDao.getInstance().saveProgress(lessonController2.tutorialId, next.getIndex(), 0.0f, 0.0f);
                    // Saving the next tutorial with zero scores is what unlocks it; its index is
                    // then reported to the score screen.
                    index = lessonController2.tutorialIndex + 1;
                }
            } else {
                index = lessonController2.tutorialIndex + 1;
            }
        } else {
            index = -1;
        }
        // The refresh event goes out before the state and score reach the UI.
        EventBus.getInstance().dispatch(new RefreshEvent());
        this.controller.updateState(this.controller.state);
        // On the executor thread, updateState and showScore take their posting branches, so the
        // score screen opens on the main thread.
        this.controller.showScore(f, this.controller.tutorialIndex, this.controller.bestScore, index);
    }
}
