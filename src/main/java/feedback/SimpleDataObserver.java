/*
 * Used by SpanIndexAdapter's observer so that insertions, removals and full changes all recompute
 * offsets; range moves and item changes keep RecyclerView's default empty handling.
 */
package feedback;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 将onItemRangeInserted和onItemRangeRemoved两个方法合并到onChanged
 */
public class SimpleDataObserver extends RecyclerView.AdapterDataObserver {
    @Override
    public final void onItemRangeInserted(int positionStart, int itemCount) {
        onChanged();
    }

    @Override
    public final void onItemRangeRemoved(int positionStart, int itemCount) {
        onChanged();
    }
}
