/*
 * Sets a left offset of spacing for each row, with the other sides zero. A view with no containing
 * view holder gets no offset.
 */
package app.wellabex;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds left spacing to every item except those of view type 1.
 */
public final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = parent.findContainingViewHolder(view);
        // A view that findContainingViewHolder cannot resolve is treated like type 1 and gets zero
        // offsets.
        if (holder == null || holder.getItemViewType() == 1) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.left = spacing;
            outRect.top = 0;
            outRect.right = 0;
            outRect.bottom = 0;
        }
    }
}
