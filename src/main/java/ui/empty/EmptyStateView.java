/*
 * Switches between a RecyclerView and an empty-state view inflated from a ViewStub. The stub is
 * inflated on the first showEmpty call. That call applies the text, image, image visibility and
 * view tags held in the fields at that moment; later changes to those fields do not reach the
 * existing view. showList does nothing until showEmpty has run once.
 */
package ui.empty;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.consent.Utils;
import app.storage.ListTheme;
import app.viewtag.ViewTagManager;

import dj.music.mix.audio.effect.mixer.R;

/**
 * 通用空页面
 */
public final class EmptyStateView {
    /**
     * Null until the first showEmpty. A ViewStub inflates only once, so later calls reuse this
     * reference.
     */
    public View emptyView;
    public String emptyText;
    /**
     * 0 keeps whatever image the layout itself defines.
     */
    public int emptyImageRes;
    public ListTheme viewTracker;
    public boolean emptyImageVisible = true;
    public final RecyclerView list;
    public final ViewStub stub;

    public EmptyStateView(RecyclerView list, ViewStub stub) {
        this.list = list;
        this.stub = stub;
    }

    public void showList() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    public void showEmpty() {
        if (emptyView == null) {
            emptyView = stub.inflate();
            ((TextView) emptyView.findViewById(R.id.empty_button)).setVisibility(View.GONE);
            emptyView.findViewById(R.id.empty_text_extra).setVisibility(View.GONE);
            if (emptyText != null) {
                ((TextView) emptyView.findViewById(R.id.empty_text)).setText(emptyText);
            }
            ImageView emptyImage = emptyView.findViewById(R.id.empty_image);
            if (emptyImageRes != 0) {
                emptyImage.setImageResource(emptyImageRes);
            }
            emptyImage.setVisibility(emptyImageVisible ? View.VISIBLE : View.GONE);
            // The caller's viewTracker is applied to the new view. A null viewTracker is replaced
            // by the manager's current tag store.
            ListTheme viewTracker = this.viewTracker;
            if (viewTracker == null) {
                this.viewTracker = ViewTagManager.getInstance().getTagStore();
                if (emptyView != null) {
                    ViewTagManager manager = ViewTagManager.getInstance();
                    Utils utils = new Utils();
                    manager.applyTags(emptyView, manager.getTagStore(), utils);
                }
            } else {
                this.viewTracker = viewTracker;
                if (emptyView != null) {
                    ViewTagManager manager = ViewTagManager.getInstance();
                    Utils utils = new Utils();
                    manager.applyTags(emptyView, viewTracker, utils);
                }
            }
        }
        // Runs on every call, so repeated calls only toggle visibility.
        emptyView.setVisibility(View.VISIBLE);
        list.setVisibility(View.GONE);
    }
}
