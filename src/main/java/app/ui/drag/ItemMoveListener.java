/*
 * Implemented by an adapter to learn, during a drag, that the item at source moved to dest.
 */
package app.ui.drag;

public interface ItemMoveListener {
    void onItemMoved(int source, int dest);
}
