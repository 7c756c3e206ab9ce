package app.dialog3;

// 用于关闭 NewPlaylistDialog 窗口

public final class DismissTask implements Runnable {

    // NewPlaylistDialog 实例，用于存储要关闭的窗口
    public final NewPlaylistDialog dialog;

    // 构造函数，初始化 dialog 实例
    public DismissTask(NewPlaylistDialog dialog) {
        // Dismissal allows state loss, so it also works after state is saved.
        this.dialog = dialog;
    }

    // 调用 dismissAllowingStateLoss 方法来关闭窗口
    @Override
    public void run() {
        // 允许状态丢失的情况下，关闭 NewPlaylistDialog 窗口
        dialog.dismissAllowingStateLoss();
    }
}
