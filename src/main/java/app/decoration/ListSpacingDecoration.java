/*
 * Adds a gap after each RecyclerView item along one axis, below items in a vertical list or to the
 * left or right in a horizontal one, and gives the last item no gap so none trails the list.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 列表间距装饰器
 * 
 * 功能：
 * - 为列表项添加指定间距
 * - 支持垂直和水平方向
 * - 自动跳过最后一个项的间距
 */
public final class ListSpacingDecoration extends RecyclerView.ItemDecoration {
    /** 间距大小（像素） */
    public final int spacing;
    /** 是否垂直方向（true=垂直, false=水平） */
    public final boolean vertical;
    /** 水平方向时是否把间距放在左侧（否则放在右侧） */
    public final boolean rtl;

    /**
     * 构造函数
     * @param spacing 间距大小（像素）
     */
    public ListSpacingDecoration(int spacing) {
        this(spacing, true, false);
    }

    /**
     * 完整构造函数
     * @param spacing 间距大小（像素）
     * @param vertical 是否垂直方向
     * @param rtl 水平方向时是否把间距放在左侧
     */
    public ListSpacingDecoration(int spacing, boolean vertical, boolean rtl) {
        this.spacing = spacing;
        this.vertical = vertical;
        this.rtl = rtl;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // This may be RecyclerView.NO_POSITION (-1) for a view without an adapter position; such a
        // view never counts as last and gets the gap.
        int position = recyclerView.getChildAdapterPosition(view);

        if (vertical) {
            rect.bottom = spacing;
            int count = state.getItemCount();
            // The count > 0 test stops an empty state, where count - 1 is -1, from matching a -1
            // position; with 5 items, positions 0 to 3 get the gap and position 4 gets 0.
            if (count > 0 && position == count - 1) {
                rect.bottom = 0;
            }
        } else if (rtl) {
            rect.left = spacing;
            int count = state.getItemCount();
            if (count > 0 && position == count - 1) {
                rect.left = 0;
            }
        } else {
            rect.right = spacing;
            int count = state.getItemCount();
            if (count > 0 && position == count - 1) {
                rect.right = 0;
            }
        }
    }
}
