/*
 * Runnable that opens the BPM analyser dialog for a fixed list of items, using the activity held
 * by the given MoreMenuPopup.
 */
package app.menu;

import com.prisario.mix.base.BaseActivity;

import app.dialog3.BpmAnalyserDialog;

import java.util.List;

public final class AnalyseTask implements Runnable {
    public final MoreMenuPopup popup;
    public final List items;

    public AnalyseTask(MoreMenuPopup popup, List items) {
        this.popup = popup;
        this.items = items;
    }

    @Override
    public final void run() {
        MoreMenuPopup moreMenuPopup = popup;
        // The popup's activity must be a BaseActivity, or the cast fails.
        BpmAnalyserDialog.showForItems((BaseActivity) moreMenuPopup.activity, items);
    }
}
