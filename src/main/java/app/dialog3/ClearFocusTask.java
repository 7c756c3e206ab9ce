package app.dialog3;

import android.view.ViewGroup;

// 用于清除 ViewGroup 的焦点

public final class ClearFocusTask implements Runnable {

    // 要清除焦点的视图组
    public final ViewGroup viewGroup;

    // 构造函数，初始化 viewGroup 实例
    public ClearFocusTask(ViewGroup viewGroup) {
        // Holds the group whose focus is cleared when this task runs.
        this.viewGroup = viewGroup;
    }

    // 调用 viewGroup 的 clearFocus 方法来移除焦点
    @Override
    public void run() {
        // 移除焦点
        this.viewGroup.clearFocus();
    }
}
