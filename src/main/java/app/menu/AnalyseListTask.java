/*
 * Runnable that opens the BPM analyser dialog for a fixed list of items, using the activity of the
 * SimpleMenuPopup it was built with.
 */
package app.menu;

import com.prisario.base.activity.BActivity;
import com.prisario.mix.base.BaseActivity;

import app.dialog3.BpmAnalyserDialog;

import java.util.ArrayList;

public final class AnalyseListTask implements Runnable {
    public final SimpleMenuPopup popup;
    public final ArrayList items;

    public AnalyseListTask(SimpleMenuPopup popup, ArrayList items) {
        this.popup = popup;
        this.items = items;
    }

    @Override
    public final void run() {
        SimpleMenuPopup menuPopup = popup;
        BActivity activity = menuPopup.activity;
        // The cast throws ClassCastException unless the popup's activity is a BaseActivity.
        BpmAnalyserDialog.showForItems((BaseActivity) activity, items);
    }
}
