package fastscroll;

import com.simplecityapps.recyclerview_fastscroll.interfaces.OnFastScrollStateChangeListener;

/**
 * The fast-scroll thumb's state as one number: 0 when a drag of the thumb starts, 2 when it
 * stops (1, a drag going on, is not reported by the library's listener).
 */
public interface FastScrollStateListener extends OnFastScrollStateChangeListener {
    void onFastScrollStateChanged(int state);

    @Override
    default void onFastScrollStart() {
        onFastScrollStateChanged(0);
    }

    @Override
    default void onFastScrollStop() {
        onFastScrollStateChanged(2);
    }
}
