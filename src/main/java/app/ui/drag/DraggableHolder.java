package app.ui.drag;

import app.wellabex.ItemDragListener;

/**
 * A draggable row that is also told when its drag starts.
 */
public interface DraggableHolder extends ItemDragListener {
    void onDragStart();
}
