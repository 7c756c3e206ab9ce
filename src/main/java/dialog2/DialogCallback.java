package dialog2;

/**
 * DialogCallback 回调接口，ThemedFragment 实现它并注册到 ClipboardEvents。
 */
public interface DialogCallback {


    /**
     * 数据发生变化时调用
     * @param dataUpdate 更新的数据
     */
    void onDataChanged(Object dataUpdate);


    /**
     * 需要刷新时调用
     */
    void onRefresh();
}
