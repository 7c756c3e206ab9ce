/*
 * Writes one bpm value into the project row of a ChannelDataSaver through ProjectDao when run. The
 * project id is read from the saver at run time rather than when the task is built, so an id
 * changed in between decides which row is updated; the value is stored as a Float under the column
 * bpm.
 */
package app.audio;

import android.content.ContentValues;

import app.beat.db.ProjectDao;

// 定义一个新的final类BpmSaveTask，实现Runnable接口
public final class BpmSaveTask implements Runnable {
    // 定义两个成员变量，一个是ChannelDataSaver类型，另一个是float类型
    public final ChannelDataSaver saver;
    public final float bpm;

    // 构造函数，用于初始化成员变量
    public BpmSaveTask(ChannelDataSaver saver, float bpm) {
        this.saver = saver;
        this.bpm = bpm;
    }

    // 重写run方法
    @Override
    public final void run() {
        // 创建一个名为saveBpmData的变量，类型为ChannelDataSaver，并将saver赋值给它
        ChannelDataSaver saveBpmData = saver;
        // 创建一个名为instance的变量，并将其设置为当前ProjectDao的实例
        ProjectDao instance = ProjectDao.getInstance();
        // 获取saver中项目ID，并将其存储在变量projectId中
        long projectId = saveBpmData.projectId;
        // 更新项目BPM数据
        ContentValues contentValues = new ContentValues();
        contentValues.put("bpm", Float.valueOf(bpm));
        instance.updateProject(projectId, contentValues);
    }
}
