/*
 * Click handler that, on every click, builds a new LibrarySelectPopup from the stored activity and
 * showInput flag and shows it as a drop-down anchored to the view given at construction, not to
 * the clicked view.
 */
package app.effect.ui;

import android.view.View;

import com.prisario.mix.base.BaseDJMusicActivity;

import app.menu.LibrarySelectPopup;

public final class DropDownClickListener implements View.OnClickListener {
    public final BaseDJMusicActivity activity;
    public final boolean showInput;
    public final View mView;

    public DropDownClickListener(BaseDJMusicActivity activity, boolean showInput, View view) {
        this.activity = activity;
        this.showInput = showInput;
        this.mView = view;
    }

    @Override
    public void onClick(View view) {
        LibrarySelectPopup folderPop = new LibrarySelectPopup(activity, showInput);
        folderPop.showAsDropDown(mView);
    }
}
