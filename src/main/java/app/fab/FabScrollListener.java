/*
 * Reacts to RecyclerView scroll steps larger than touchSlop by calling the button's
 * setShownAnimated(true) for positive dy and show() for negative dy.
 */
package app.fab;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.libfloatingbutton.FloatingActionButton;

/**
 * Subclasses must be FloatingActionButton.ScrollListener, or onScrolled throws
 * ClassCastException.
 */
public abstract class FabScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Steps with |dy| at or below this are ignored, and with the default 0 any nonzero dy reacts.
     * Example: with touchSlop 8, dy 5 does nothing, dy 12 calls setShownAnimated(true) and dy -12
     * calls show().
     */
    public int touchSlop;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (Math.abs(dy) > touchSlop) {
            if (dy > 0) {
                ((FloatingActionButton.ScrollListener) this).button.setShownAnimated(true);
            } else {
                ((FloatingActionButton.ScrollListener) this).button.show();
            }
        }
    }
}
