/*
 * Swaps a RecyclerView for an empty-state view that is inflated lazily from a ViewStub.
 * emptyMessage and emptyImageRes are applied only when the stub is inflated, so they must be set
 * before the first showEmpty. ListOrLogTask in mode 0 swaps back to the list.
 */
package cynelix.ui;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dj.music.mix.audio.effect.mixer.R;

public final class EmptyStateView {

    public final RecyclerView recyclerView;
    public final ViewStub viewStub;
    public View emptyView;
    public String emptyMessage;
    public int emptyImageRes;

    public EmptyStateView(RecyclerView recyclerView, ViewStub viewStub) {
        this.recyclerView = recyclerView;
        this.viewStub = viewStub;

        // Tints the indeterminate drawable of the progress bar next to the list with -1, which as
        // an ARGB int is opaque white. Each step is skipped silently when the parent, the bar or
        // the drawable is missing.
        View parent = (View) recyclerView.getParent();
        if (parent != null) {
            ProgressBar progressBar = parent.findViewById(R.id.loading_progress_bar);
            if (progressBar != null) {
                Drawable drawable = progressBar.getIndeterminateDrawable();
                if (drawable != null) {
                    androidx.core.graphics.drawable.DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
                    androidx.core.graphics.drawable.DrawableCompat.setTintList(drawable, ColorStateList.valueOf(-1));
                }
            }
        }
    }

    public final void showEmpty() {
        // A ViewStub can be inflated only once, so the result is cached in emptyView and reused by
        // later calls.
        if (emptyView == null) {
            emptyView = viewStub.inflate();
            if (emptyMessage != null) {
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText(emptyMessage);
            }
            ((TextView) emptyView.findViewById(R.id.empty_button)).setVisibility(View.GONE);
            if (emptyImageRes != 0) {
                ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(emptyImageRes);
            }
        }
        Runnable action = new Runnable() {
            @Override
            public final void run() {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        };
        // The visibility swap is posted to the RecyclerView's message queue rather than applied at
        // once, so it runs on the UI thread after the work already queued there.
        recyclerView.post(action);
    }
}
