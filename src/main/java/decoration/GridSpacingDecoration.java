/*
 * Spaces grid items so columns share a fixed gap while every column gets equal width. The top
 * offset is always 0 and the bottom offset is a constant.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration
{

    public final GridLayoutManager layoutManager;
    public final int spacing;
    public final int bottomSpacing;

    public GridSpacingDecoration(GridLayoutManager layoutManager, int i, int i2)
    {
        this.layoutManager = layoutManager;
        this.spacing = i;
        this.bottomSpacing = i2;
    }

    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state)
    {
        super.getItemOffsets(rect, view, recyclerView, state);
        int b = this.layoutManager.getSpanCount();
        int frameCount = recyclerView.getChildAdapterPosition(view);
        int i2 = frameCount % b;
        rect.top = 0;
        if (frameCount >= 0 && frameCount < b)
        {
            rect.top = 0;
        }
        rect.bottom = this.bottomSpacing;
        // W is the view width, each column's share is W/n, and the item width is
        // (W-(n-1)spacing)/n. left grows by spacing+item-share per column, and right takes the
        // rest. With W 300, 3 spans and spacing 30: share 100, item 80, so the columns get
        // left/right of 0/20, 10/10 and 20/0, and neighbouring offsets sum to 30.
        float f = (float) (recyclerView.getWidth() - 0);
        float f2 = f / (float) b;
        float f3 = ((float) (f - ((float) ((b - 1) * this.spacing)))) / (float) b;
        float f4 = (((float) this.spacing) + f3) - f2;
        float f5 = ((float) i2) * f4 + 0;
        rect.left = (int) f5;
        rect.right = (int) (f2 - f3 - f5);
    }
}
