/*
 * Keeps the in-memory ProjectData for one project and writes it back as JSON under the project's
 * data column. Changes go through scheduleSave: after a 500 ms delay a copy of the project is
 * taken, then serialized and stored on a ThreadPool thread, so later edits do not alter a save
 * already in flight.
 */
package app.audio;

import android.content.ContentValues;

import com.prisario.zenmevia.entity.ChannelData;
import com.prisario.zenmevia.entity.ProjectData;

import app.audio.mode.ChannelModes;
import app.beat.db.ProjectDao;
import app.score.MediaUtils;
import app.task.TaskScheduler;
import app.thread.ThreadPool;
import app.util4.GsonUtils;

public final class ChannelDataSaver {

    public final ProjectData project;

    public float tempo;

    public long projectId;

    public ChannelDataSaver() {
        project = new ProjectData(true);
    }

    public final void scheduleSave() {
        // 延迟半秒钟后存储数据
        TaskScheduler.postDelayed(
                "ZenmeVia-ChannelDataSaver",
                new Runnable() {
                    @Override
                    public final void run() {
                        // 创建数据的副本
                        final ProjectData copy = project.copy();
                        ThreadPool.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                String json = GsonUtils.getGson().toJson(copy);

                                ProjectDao projectDao = ProjectDao.getInstance();
                                // projectId is read when the pool task runs, not when the save was
                                // scheduled.
                                long id = projectId;

                                ContentValues contentValues = new ContentValues();
                                contentValues.put("data", json);
                                projectDao.updateProject(id, contentValues);
                            }
                        });
                    }
                },
                500L
        );
    }

    public final void setChannelMode(int channelId, int mode) {
        ChannelData channelData = MediaUtils.getChannelAt(project.getChannelData(), channelId);
        // No save happens when the channel is not found or the mode, mapped through
        // ChannelModes.fromIndex, already matches.
        if (channelData != null) {
            int currentMode = channelData.getMode();
            int newMode = ChannelModes.fromIndex(mode);
            if (currentMode != newMode) {
                channelData.setMode(newMode);
                scheduleSave();
            }
        }
    }

}
