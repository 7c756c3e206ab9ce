/*
 * Called by ItemMoveCallback.onMove with the dragged holder's and target's adapter positions.
 */
package app.wellabex;

public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
