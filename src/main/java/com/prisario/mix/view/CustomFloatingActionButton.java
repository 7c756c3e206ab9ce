/*
 * Floating action button whose visibility follows a RecyclerView and an allowShown switch.
 * setRecyclerView moves scroll handling to the new list and wraps an idle-state handler in a
 * ScrollListener. On each idle state the button is shown if the list can still scroll down,
 * otherwise hideRunnable2 is posted after 3000 ms. show and setShownAnimated remove that pending
 * runnable first, so a later call cancels a scheduled hide. While allowShown is false,
 * setRecyclerView and attachQueue do nothing and the button is disabled.
 */
package com.prisario.mix.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.activity.b_2;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.libfloatingbutton.FloatingActionButton;

import app.ui.actions.TypedClickListener;

import dj.music.mix.audio.effect.mixer.R;

public class CustomFloatingActionButton extends FloatingActionButton {

    public static final int INITIAL_STATE = 0;

    /**
     * Must be non-null for show to reach the superclass.
     */
    public RecyclerView recyclerView;
    /**
     * When false, show, setRecyclerView and attachQueue return early.
     */
    public boolean allowShown = true;

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void setShownAnimated(boolean shown) {
        removeCallbacks(hideRunnable2);
        super.setShownAnimated(shown);
    }

    @Override
    public final void show() {
        if (allowShown) {
            removeCallbacks(hideRunnable2);
            if (recyclerView != null) {
                super.show();
            }
        }
    }

    /**
     * Posted by the idle-scroll handler and removed by show and setShownAnimated.
     */
    public final b_2 hideRunnable2 = new b_2(this, 2);

    private ScrollListener scrollDelegate;

    public final void setRecyclerView(RecyclerView recycler) {

        if (!allowShown) {
            return;
        }

        // Detaches the previous list's listeners first, so an old list no longer drives this
        // button.
        if (this.recyclerView != null) {
            this.recyclerView.setOnScrollListener(null);
            this.recyclerView.removeOnScrollListener(scrollDelegate);
        }
        this.recyclerView = recycler;

        if (recycler != null) {
            ScrollListener delegate = new ScrollListener(this);
            scrollDelegate = delegate;
            // Shows the button while the list can still scroll down, hides it a while after the end is reached
            RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            // canScrollVertically(1) returning false means the list is at its
                            // bottom; other scroll states are ignored.
                            if (!recyclerView.canScrollVertically(1))
                                postDelayed(hideRunnable2, 3000L);
                            else
                                show();
                            break;
                    }
                }
            };

            delegate.delegate = scrollListener;
            // Touch slop comes from the view's context configuration and is handed to the
            // delegate.
            delegate.touchSlop = android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
            recycler.addOnScrollListener(delegate);
            show();
        } else {
            // This also hides the fab
            setShownAnimated(true);
        }
    }

    public final void attachQueue(RecyclerView recycler) {
        if (!allowShown) {
            return;
        }

        // The early return above also skips the icon and click listener when showing is
        // disallowed.
        setImageResource(R.drawable.vector_menu_queue);
        setRecyclerView(recycler);
        setOnClickListener(new TypedClickListener(this, 1));
    }


    public void setAllowShown(boolean allowShown) {

        this.allowShown = allowShown;
        // Disallowing hides the button at once; allowing shows it again only if a list is bound,
        // and the enabled state then mirrors allowShown.
        if (!allowShown) {
            setShownAnimated(true);
        } else if (recyclerView != null) {
            show();
        }
        setEnabled(allowShown);
    }
}
