/*
 * Gives the first list item a top margin, the last item a separate bottom margin and every other
 * item the regular bottom margin.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ListEdgeDecoration extends RecyclerView.ItemDecoration
{

    public final int bottomSpacing;

    public final int lastBottomSpacing;

    /**
     * Argument order is bottom, top, then last-item bottom.
     */
    public ListEdgeDecoration(int i, int i2, int i3)
    {
        this.bottomSpacing = i;
        topSpacing = i2;
        this.lastBottomSpacing = i3;
    }

    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state)
    {
        super.getItemOffsets(rect, view, recyclerView, state);
        int frameCount = recyclerView.getChildAdapterPosition(view);
        if (frameCount == 0)
        {
            rect.top = topSpacing;
        } else
        {
            rect.top = 0;
        }
        rect.bottom = this.bottomSpacing;
        int b = state.getItemCount();
        // A one-item list gets both edge values; a view with no adapter position (-1) matches
        // neither edge.
        if (b > 0 && frameCount == b - 1)
        {
            rect.bottom = this.lastBottomSpacing;
        }
    }

    public final int topSpacing;
}
