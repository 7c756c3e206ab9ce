/*
 * Drop-down that switches an audio library screen between local and online tracks. The constructor
 * builds two fixed entries, marks the one for the current tab as selected, and wires up a
 * RecyclerView whose adapter binds them. Showing the popup registers this instance in the static
 * shownPopup, and dismissing it clears that field. Tapping the unselected entry while the host is
 * an ActivityAudioLibrary records the chosen tab in a static flag and shows the matching library
 * fragment.
 */
package app.menu;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.consent.Utils;
import app.ui.audio.AudioLibraryFragment;
import app.ui.audio.AudioLibraryFragment2;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import com.prisario.mix.activity.ActivityAudioLibrary;
import com.prisario.mix.activity.model.LibraryOptions;
import com.prisario.mix.base.BaseDJMusicActivity;
import dj.music.mix.audio.effect.mixer.R;
import java.util.ArrayList;

public final class LibrarySelectPopup extends PopupWindow implements PopupWindow.OnDismissListener {
    /**
     * Holds the popup while it is showing: showAsDropDown sets it and onDismiss resets it to null.
     */
    public static LibrarySelectPopup shownPopup;
    public final BaseDJMusicActivity activity;
    public final int themeColor;
    public final ArrayList libraryItems;

    public LibrarySelectPopup(BaseDJMusicActivity activity, boolean isOnlineTab) {
        super(activity);
        this.activity = activity;

        themeColor = Utils.getActivityThemeColor(activity);
        ArrayList list = new ArrayList();
        // Exactly one entry is selected, and isOnlineTab decides which.
        list.add(new LibraryItem(R.drawable.library_local, R.string.local_tracks, !isOnlineTab));
        list.add(new LibraryItem(R.drawable.library_online, R.string.online_tracks, isOnlineTab));
        libraryItems = list;

        // The popup is neither focusable nor outside-touchable; the row click handler is one place
        // that closes it, through dismiss.
        setFocusable(false);
        setOutsideTouchable(false);
        // The popup is its own dismiss listener, which keeps shownPopup in step with what is on
        // screen.
        setOnDismissListener(this);

        // The two sizes are given in dp and converted to pixels for this activity's density.
        Drawable background = DrawableFactory.createRippleStroke(
                DensityUtil.dpToPx(activity, 4.0f),
                DensityUtil.dpToPx(activity, 1.0f),
                0x10FFFFFF, 0xFF2E2E2E, 0x33FFFFFF);
        setBackgroundDrawable(background);

        View content = View.inflate(activity, R.layout.popup_library_select, null);

        RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        LibraryAdapter adapter = new LibraryAdapter();
        recyclerView.setAdapter(adapter);

        setContentView(content);
    }

    @Override
    public final void onDismiss() {
        shownPopup = null;
    }

    @Override
    public final void showAsDropDown(View anchor) {
        // Registered before showing. The width copies the anchor's measured width, so the anchor
        // must already be measured.
        shownPopup = this;
        setWidth(anchor.getMeasuredWidth());
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int offsetY = DensityUtil.dpToPx(activity, 1.0f);
        // This calls the three-argument overload, not this method, and places the popup 1 dp below
        // the anchor.
        showAsDropDown(anchor, 0, offsetY);
    }

    public final class LibraryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView iconView;
        public final TextView titleView;
        public final ImageView selectView;
        public LibraryItem item;

        public LibraryViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            selectView = (ImageView) itemView.findViewById(R.id.item_select);

            // Every row's check icon is tinted with the theme color read in the outer constructor.
            ColorStateList tintList = ColorStateList.valueOf(themeColor);
            ImageViewCompat.setImageTintList(selectView, tintList);

            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            // The popup is dismissed first, so it closes even when the tap leads nowhere.
            dismiss();
            LibraryItem item = this.item;
            // Tapping the entry that is already selected, or any entry outside an
            // ActivityAudioLibrary, only closes the popup.
            if (item.selected || !(activity instanceof ActivityAudioLibrary)) {
                return;
            }

            ActivityAudioLibrary activityLibrary = (ActivityAudioLibrary) activity;
            // There are only two entries, so any title other than online tracks means local
            // tracks.
            boolean isOnlineTab = (item.titleRes == R.string.online_tracks);

            // isOnlineTab is stored in the static openFirstPage before the fragment is shown.
            ActivityAudioLibrary.openFirstPage = isOnlineTab;

            if (isOnlineTab) {
                AudioLibraryFragment2 fragment = new AudioLibraryFragment2();
                activityLibrary.showFragment(fragment, false);
            } else {
                // The local fragment receives the activity's current library options under
                // KEY_LIBRARY_OPTIONS; the online fragment receives no arguments.
                LibraryOptions options = activityLibrary.libraryOptions;
                AudioLibraryFragment fragment = new AudioLibraryFragment();
                Bundle args = new Bundle();
                args.putParcelable("KEY_LIBRARY_OPTIONS", options);
                fragment.setArguments(args);
                activityLibrary.showFragment(fragment, false);
            }
        }
    }

    public final class LibraryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final LayoutInflater inflater;

        public LibraryAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.popup_library_select_item, parent, false);
            return new LibraryViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
            LibraryViewHolder holder = (LibraryViewHolder) vh;
            LibraryItem item = (LibraryItem) libraryItems.get(position);
            // The entry is stored on the holder so that onClick knows which one was tapped.
            holder.item = item;

            holder.iconView.setImageResource(item.iconRes);
            holder.titleView.setText(item.titleRes);

            ImageView selectView = holder.selectView;
            selectView.setSelected(item.selected);
            // The check icon is shown only for the selected entry and is GONE otherwise, so it
            // takes no space.
            int visibility = selectView.isSelected() ? View.VISIBLE : View.GONE;
            selectView.setVisibility(visibility);
        }

        @Override
        public final int getItemCount() {
            return CollectionUtils.sizeOf(libraryItems);
        }
    }

    /**
     * Row data for one entry: its icon, its title and whether it is the current tab.
     */
    public static final class LibraryItem {
        public final int iconRes;
        public final int titleRes;
        public final boolean selected;

        public LibraryItem(int iconRes, int titleRes, boolean selected) {
            this.iconRes = iconRes;
            this.titleRes = titleRes;
            this.selected = selected;
        }
    }
}
