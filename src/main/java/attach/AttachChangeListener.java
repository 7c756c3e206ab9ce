package attach;

import android.view.View;

/**
 * Told when the view it listens to is attached to or detached from its window.
 */
public interface AttachChangeListener {
    default void onAttachChanged(View view, boolean attached) {
    }
}
