package app.zenmevia.ui2;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.graphics.drawable.DrawableCompat;
import app.util3.MainThreadHandler;

import dj.music.mix.audio.effect.mixer.R;

/**
 * Switches a RecyclerView between the list, an empty view and a loading progress bar.
 */
public final class ListStatusView {
    public View emptyView;
    public String emptyText;
    public View.OnClickListener emptyClickListener;
    public final Runnable showProgressTask = () -> {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
    };
    public final RecyclerView list;
    public final ViewStub emptyStub;
    public ProgressBar progressBar;

    public ListStatusView(RecyclerView list, ViewStub emptyStub) {
        this.list = list;
        this.emptyStub = emptyStub;
        View parentView = (View) list.getParent();
        if (null != parentView) {
            progressBar = parentView.findViewById(R.id.loading_progress_bar);
            // Without a progress bar, showProgress does nothing.
            if (progressBar == null) {
                return;
            }
            Drawable drawable = progressBar.getIndeterminateDrawable();
            if (null != drawable) {
                DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_ATOP);
                // Colour -1 is 0xFFFFFFFF, opaque white, applied for every state.
                DrawableCompat.setTintList(drawable, ColorStateList.valueOf(-1));
            }
        }
    }

    public final void showList() {
        if (null != emptyView) {
            // showList does nothing before the first showEmpty. The swap is posted to the list,
            // so it runs on the list's UI thread.
            list.post(() -> {
                emptyView.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            });
        }
    }

    public final void showProgress(boolean show) {
        if (progressBar != null) {
            // Removing first keeps only one pending show, however often this is called. The bar
            // appears only if loading lasts past 1000 ms; showProgress(false) before then cancels
            // it.
            MainThreadHandler.getInstance().removeCallbacks(showProgressTask);
            if (show) {
                MainThreadHandler.getInstance().postDelayed(showProgressTask, 1000);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    public final void showEmpty() {
        // The stub is inflated once. emptyText and emptyClickListener are read only at that moment, so
        // later changes to them have no effect.
        if (null == emptyView) {
            emptyView = emptyStub.inflate();
            if (emptyText != null) {
                ((TextView)emptyView.findViewById(R.id.empty_text)).setText(emptyText);
            }
            ((TextView) emptyView.findViewById(R.id.empty_button)).setVisibility(View.GONE);
            //set listener
            View layout = emptyView.findViewById(R.id.empty_layout);
            if (null != layout) {
                layout.setOnClickListener(emptyClickListener);
            }
        }
        // The swap is posted to the list, as in showList.
        list.post(() -> {
            emptyView.setVisibility(View.VISIBLE);
            //hide list view
            list.setVisibility(View.GONE);
        });
    }
}
