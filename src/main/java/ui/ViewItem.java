package ui;

import android.view.View;

/** 通用视图项 */
public final class ViewItem {
    /** 标题 */
    public String label;

    /** 是否可用 */
    public boolean enabled;

    /** 是否被选中 */
    public boolean selected;

    /** 是否显示 */
    public boolean visible;

    /** 箭头方向 */
    public ArrowDirection listener;

    /** 位置 */
    public int position;

    /** 视图 */
    public View view;

    /** 形状 */
    public ShapeType options;
}
