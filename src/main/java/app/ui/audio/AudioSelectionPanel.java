/*
 * Manages a multi-select bar for audio items that sits over a FrameLayout. show() finds or
 * inflates the bar once, wires its toolbar and shows the count of the chosen items, which are kept
 * in insertion order. hide() clears that selection and tells the registered callback. Playlist and
 * list events drop the selection, item events remove one item, and Span events re-theme the bar.
 * Toolbar actions pass the selection on: to ActivityAudioSetSelect through ObjectStore, to a popup
 * as the live set, or to a delete dialog through a Bundle.
 */
package app.ui.audio;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.q_2;

import app.consent.Utils;
import app.dialog3.DeleteAudioDialog;
import app.events.AudioItemHolder;
import app.events.AudioItemList;
import app.events.PlaylistChangedEvent;
import app.events.Span;
import app.events2.PlaylistObserver;
import app.menu.ItemActionPopup;
import app.menu.MenuClickListener;
import app.ui.base.ConsumeTouchListener;
import app.ui.base2.BaseDJFragment;
import app.util3.ObjectStore;
import app.util3.StatusBarUtils;

import com.prisario.mix.activity.ActivityAudioSetSelect;
import com.prisario.mix.base.BaseDJMusicActivity;
import com.prisario.mix.data.AudioItem;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class AudioSelectionPanel implements Toolbar.OnMenuItemClickListener, PlaylistObserver {
    public final BaseDJMusicActivity activity;
    public final FrameLayout container;
    public View selectionView;
    public Toolbar toolbar;
    /**
     * A LinkedHashSet keeps each item once and in the order it was added, so lists built from it
     * keep the user's picking order.
     */
    public final LinkedHashSet selectedItems = new LinkedHashSet();
    /**
     * Stored as a BaseDJFragment and cast back to SelectionCallback when notifying, so it must be
     * both types; null means no one is told of visibility changes.
     */
    public BaseDJFragment callback;

    public interface SelectionCallback {
        void onVisibilityChanged(boolean z);
    }

    public AudioSelectionPanel(BaseDJMusicActivity baseDJMusicActivity, FrameLayout frameLayout) {
        this.activity = baseDJMusicActivity;
        this.container = frameLayout;
    }

    @Override
    public void onRefresh() {
    }

    /**
     * Does nothing while the bar is hidden, so the callback only hears of a visible-to-hidden
     * change.
     */
    public void hide() {
        if (isVisible()) {
            this.selectionView.setVisibility(View.GONE);
            this.selectedItems.clear();
            if (this.callback != null) {
                ((SelectionCallback) this.callback).onVisibilityChanged(false);
            }
        }
    }
    /**
     * Returns false whenever the bar is hidden, even if the set still holds items.
     */
    public boolean isItemSelected(AudioItem audioItem) {
        return isVisible() && this.selectedItems.contains(audioItem);
    }

    @Override
    public void onItemChanged(Object obj) {
        if (obj instanceof PlaylistChangedEvent) {
            // The selection is cleared before hide() because hide() skips clearing when the bar is
            // already hidden.
            this.selectedItems.clear();
            hide();
        }else  if (obj instanceof AudioItemList) {
            this.selectedItems.clear();
            hide();
        }else if (obj instanceof AudioItemHolder) {
            AudioItem audioItem = ((AudioItemHolder) obj).item;
            if (audioItem != null && isItemSelected(audioItem)) {
                this.selectedItems.remove(audioItem);
                updateTitle();
            }
        }else if (obj instanceof Span) {
            Span span = (Span) obj;
            Utils.applyThemeToView(this.activity, span.start, this.selectionView);
        }
    }

    public boolean isVisible() {
        View view = this.selectionView;
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Zero items hides the bar; 1 uses the singular string and, for example, 3 uses the plural
     * string with 3.
     */
    public void updateTitle() {
        int size = this.selectedItems.size();
        if (size == 0) {
            hide();
            return;
        }
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            if (size == 1) {
                toolbar.setTitle(this.activity.getString(R.string.item_selected, Integer.valueOf(size)));
            } else {
                toolbar.setTitle(this.activity.getString(R.string.items_selected, Integer.valueOf(size)));
            }
        }
    }

    /**
     * Passing the current callback again does nothing; a different one throws ClassCastException
     * unless it is a BaseDJFragment, and it discards the selection.
     */
    public void setCallback(SelectionCallback selectionCallback) {
        if (this.callback != selectionCallback) {
            this.callback = (BaseDJFragment) selectionCallback;
            this.selectedItems.clear();
            if (isVisible()) {
                hide();
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show() {
        // Read before any change, so the callback hears only of a real hidden-to-visible change.
        boolean isVisible = isVisible();
        if (this.selectionView == null) {
            FrameLayout frameLayout = this.container;
            // A view with this id already in the container is reused before inflating, so repeated
            // calls do not stack bars.
            View view = frameLayout.findViewById(R.id.audio_selection_view);
            this.selectionView = view;
            if (view == null) {
                View inflate = this.activity.getLayoutInflater().inflate(R.layout.layout_audio_selection_view, null);
                this.selectionView = inflate;
                Utils.applyThemeToViewFromActivity(this.activity, inflate);
                // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
                frameLayout.addView(this.selectionView, new FrameLayout.LayoutParams(-1, -2));
                // Eats touches on the bar so they do not reach the views beneath it.
                this.selectionView.setOnTouchListener(new ConsumeTouchListener());

                if(!q_2.k(activity) || activity.isFullScreen()) {
                } else {
                    StatusBarUtils.adjustViewHeightForStatusBar(this.selectionView.findViewById(R.id.selection_status_bar_space));
                }

                Toolbar toolbar = (Toolbar) this.selectionView.findViewById(R.id.selection_toolbar);
                this.toolbar = toolbar;
                toolbar.setNavigationOnClickListener(new MenuClickListener(this, 1));
                this.toolbar.setOnMenuItemClickListener(this);
            }
        }
        // 0 is View.VISIBLE.
        if (this.selectionView.getVisibility() != 0) {
            this.selectionView.setVisibility(0);
        }
        if (!isVisible && this.callback != null) {
            ((SelectionCallback) this.callback).onVisibilityChanged(true);
        }
        // With an empty selection this hides the bar again at once, so items should be added
        // before show() is called.
        updateTitle();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        LinkedHashSet selected = this.selectedItems;
        BaseDJMusicActivity b = this.activity;
        if (itemId == R.id.menu_add_to_list) {
            ArrayList list = new ArrayList(selected);
            // The landscape extra is added when q_2.k is false, or when it is true and the
            // activity is full screen.
            boolean z = q_2.k(b) ? b.isFullScreen() : true;
            int i = ActivityAudioSetSelect.DEFAULT_INDEX;
            Intent intent = new Intent(b, ActivityAudioSetSelect.class);
            ObjectStore.put(list, "KEY_AUDIO_ITEMS");
            if (z) {
                intent.putExtra("KEY_REQUEST_LANDSCAPE", true);
            }
            b.startActivity(intent);
        } else if (menuItem.getItemId() == R.id.menu_more) {
            if (q_2.k(activity)) {
                ItemActionPopup itemActionPopup = new ItemActionPopup(this.activity, false);
                itemActionPopup.listener = this;
                // The popup gets the live set, not a copy, so its changes reach this selection.
                itemActionPopup.selectedItems = selected;
                itemActionPopup.inflateContent();
                itemActionPopup.show2(this.toolbar);
            }
        } else if (menuItem.getItemId() == R.id.menu_delete) {
            ArrayList arrayList = new ArrayList(selected);
            DeleteAudioDialog deleteAudioDialog = new DeleteAudioDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("KEY_AUDIO_ITEMS", arrayList);
            deleteAudioDialog.setArguments(bundle);
            deleteAudioDialog.show(this.activity.getSupportFragmentManager(), null);
        }
        // Every click is reported as handled, including unrecognised ids.
        return true;
    }

}
