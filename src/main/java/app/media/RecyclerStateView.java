/*
 * Switches a RecyclerView between its list, an empty placeholder inflated from a ViewStub, and a
 * loading spinner found in the RecyclerView's parent. The empty view is inflated on the first
 * showEmpty call, so emptyButtonEnabled and emptyButtonListener must be set before it; later
 * changes are not applied. The list and empty-view swaps are posted to the RecyclerView. The
 * spinner appears through a delayed task on MainThreadHandler that setLoading schedules and
 * cancels.
 */
package app.media;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import app.ui.actions.ActionClickListener;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.MainThreadHandler;

public final class RecyclerStateView {

    public final RecyclerView recyclerView;
    public final ViewStub emptyViewStub;
    /**
     * A single shared instance lets removeCallbacks cancel exactly the task that postDelayed
     * queued.
     */
    public final ShowProgressTask showProgressRunnable = new ShowProgressTask();
    /**
     * This stays null until showEmpty inflates the stub, and showList does nothing before then.
     */
    public View emptyView;
    /**
     * It stays null when the RecyclerView has no parent or the parent lacks
     * R.id.loading_progress_bar, and setLoading then does nothing.
     */
    public ProgressBar loadingProgress;

    public boolean emptyButtonEnabled;
    public ActionClickListener emptyButtonListener;

    public RecyclerStateView(RecyclerView recyclerView, ViewStub emptyViewStub) {
        this.recyclerView = recyclerView;
        this.emptyViewStub = emptyViewStub;
        View parent = (View) recyclerView.getParent();
        if (parent != null) {
            this.loadingProgress = parent.findViewById(R.id.loading_progress_bar);
            if (loadingProgress != null) {
                Drawable drawable = loadingProgress.getIndeterminateDrawable();
                if (drawable != null) {
                    // SRC_ATOP tints only the drawable's visible pixels, so the spinner keeps its
                    // shape and turns opaque white.
                    DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
                    DrawableCompat.setTintList(drawable, ColorStateList.valueOf(0xffffffff));
                }
            }
        }
    }

    public final void showList() {
        if (emptyView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * true shows the spinner after a second, unless false comes first; false hides it.
     */
    public final void setLoading(boolean loading) {
        ProgressBar progressBar = loadingProgress;
        if (progressBar != null) {
            // Any pending show is cancelled first, so repeated true calls restart the one-second
            // delay, and a false before it elapses keeps the spinner hidden.
            MainThreadHandler.getInstance().removeCallbacks(showProgressRunnable);
            if (loading) {
                MainThreadHandler.getInstance().postDelayed(showProgressRunnable, 1_000);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public final void showEmpty() {
        if (emptyView == null) {
            emptyView = emptyViewStub.inflate();
            TextView emptyButton = emptyView.findViewById(R.id.empty_button);
            if (emptyButtonEnabled) {
                emptyButton.setVisibility(View.VISIBLE);
                emptyButton.setBackground(DrawableFactory.createRippleStroke(DensityUtil.dp2px(emptyButton.getContext(), 2f),
                        DensityUtil.dp2px(emptyButton.getContext(), 1f),
                        Color.WHITE, Color.TRANSPARENT, 0x26FFFFFF));
                if (emptyButtonListener != null) {
                    emptyButton.setOnClickListener(emptyButtonListener);
                }
            } else {
                emptyButton.setVisibility(View.GONE);
            }
        }
        // The swap is posted just as showList posts its own, so when both are queued, the one
        // called last decides what stays visible.
        recyclerView.post(new Runnable() {
            @Override
            public final void run() {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    private final class ShowProgressTask implements Runnable {
        @Override
        public final void run() {
            if (loadingProgress != null) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        }
    }

}
