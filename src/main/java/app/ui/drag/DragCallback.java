/*
 * Drag-to-reorder handler for a RecyclerView: it picks drag directions by layout manager, allows
 * moves only between items of the same view type, and tells the adapter and the view holders about
 * the move. Swiping is off because every movement flag set passes 0 for swipe.
 */
package app.ui.drag;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import app.wellabex.ItemDragListener;

public final class DragCallback extends ItemTouchHelper.Callback {

    /**
     * Long-press dragging starts only when this is true; otherwise a drag must be started
     * explicitly.
     */
    public boolean longPressDragEnabled;

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
            // drag in all four directions
            return makeMovementFlags(15, 0);
        }
        // drag up and down only
        return makeMovementFlags(3, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Moves across view types are refused, so items cannot be dragged into another section
        // type.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ItemMoveListener listener = (ItemMoveListener) recyclerView.getAdapter();
            // Adapter positions are read when the move happens, so the listener gets the current
            // from and to positions.
            listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returns true even when the adapter is no ItemMoveListener, so ItemTouchHelper still
        // calls onMoved and the adapter is notified.
        return true;
    }

    /**
     * Empty because swipe flags are always 0, so no swipe can reach here.
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state, such as dragging, marks the holder as selected; the idle callback is
        // ignored here.
        if (actionState != 0) {
            if (viewHolder instanceof ItemDragListener) {
                ((ItemDragListener) viewHolder).onItemSelected();
            }
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Called when the drag ends, letting the holder undo its selected look before the default
        // cleanup.
        if (viewHolder instanceof ItemDragListener) {
            ((ItemDragListener) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Notifies with the holders' current adapter positions so the list animates the item to
        // its new place.
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

}
