package app.dialog3;

import android.view.ViewGroup;

// 重命名对话框中用于清除视图组焦点的任务
public final class RenameFocusTask implements Runnable {

    // 要清除焦点的视图组
    public final ViewGroup viewGroup;

    // 构造函数，传入视图组实例
    public RenameFocusTask(ViewGroup viewGroup) {
        // Holds the group whose focus is cleared when this task runs.
        this.viewGroup = viewGroup;
    }

    @Override
    public void run() {
        // 移除焦点，使用 viewGroup 的 clearFocus 方法来实现
        this.viewGroup.clearFocus();
    }
}
