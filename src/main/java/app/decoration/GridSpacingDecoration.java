/*
 * Insets every RecyclerView item equally on all four sides.
 */
package app.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 网格间距装饰器
 * 
 * 功能：
 * - 为列表项的四边添加统一的间距
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    /** 每边的间距（传入间距的一半，像素） */
    public final int spacing;

    public GridSpacingDecoration(int spacing) {
        // Adjacent insets add up to the full gap: 10 gives 5 per side, so 10 between items and 5
        // at the outer edges; odd values round down, so 7 gives 3.
        this.spacing = spacing / 2;
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        rect.left = spacing;
        rect.top = spacing;
        rect.right = spacing;
        rect.bottom = spacing;
    }
}
