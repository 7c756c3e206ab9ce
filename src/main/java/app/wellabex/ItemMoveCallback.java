/*
 * Supports long-press drag reordering of RecyclerView items, with swiping turned off. Grids can
 * drag in all four directions and lists only up and down. A move is allowed only between rows of
 * the same view type. onMove reports the adapter positions to an adapter that implements
 * ItemMoveListener, and onMoved then tells the adapter the item moved. View holders that implement
 * ItemDragListener are told when a drag starts and when it ends.
 */
package app.wellabex;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

final public class ItemMoveCallback extends ItemTouchHelper.Callback {

    /**
     * Returned by isLongPressDragEnabled. It starts true and can be changed at any time.
     */
    public boolean longPressEnabled;

    public ItemMoveCallback(ItemMoveMarker marker) {
        longPressEnabled = true;
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs before super.clearView, so the holder hears about the end of the drag before the
        // helper resets its view.
        if (viewHolder instanceof ItemDragListener) {
            ((ItemDragListener) viewHolder).onItemClear();
        }
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        viewHolder.getAdapterPosition();
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int dragFlags;
        if ((layoutManager instanceof GridLayoutManager) || (layoutManager instanceof StaggeredGridLayoutManager)) {
            // 15 is UP | DOWN | LEFT | RIGHT, and 3 is UP | DOWN. The swipe flags are 0.
            dragFlags = 15;
        } else {
            dragFlags = 3;
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return longPressEnabled;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Moving across view types is refused, and onMoved is not called for that pair.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMove(
                    viewHolder.getAdapterPosition(), target.getAdapterPosition()
            );
        }
        // Returning true makes ItemTouchHelper call onMoved, which sends the adapter its move
        // notification.
        return true;
    }

    @Override
    public final void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Uses the holders' current adapter positions, not the fromPos and toPos arguments.
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int state) {
        // Any state other than idle (0), in practice a drag, tells the holder it was picked up.
        if (state != 0 && (viewHolder instanceof ItemDragListener)) {
            ((ItemDragListener) viewHolder).onItemSelected();
        }
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    public interface ItemMoveMarker {
    }
}
