/*
 * Popup menu with four entries, each with a left icon: lessons, theme, records and settings. Each
 * choice dismisses the popup and then opens a screen, but only when CommonUtils.isDebounceElapsed
 * returns true. Records and settings both open TorraDexActivity, passing 2 and 3 respectively.
 */
package zenmevia.ui;

import android.content.Context;
import android.content.Intent;

import app.audio.ZenmeViaEngine;
import app.zenmevia.ui.BeatTooltipOffset;
import app.effect.RecordManager;
import app.util.CommonUtils;
import app.util3.DensityUtil;

import com.prisario.base.activity.BActivity;
import com.prisario.zenmevia.activity.TorraDexActivity;
import com.prisario.zenmevia.activity.BeatThemeActivity;
import com.prisario.zenmevia.activity.BeatTutorialActivity;
import com.prisario.mix.base.BaseActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

import popup.PopupMenuItem;

import x9.RecordHandler;

public final class TorraDexMenu extends BeatTooltipOffset {
    @Override
    public final void onItemSelected(PopupMenuItem item) {
        dismiss();
        int id = item.titleResId;
        BActivity activity = this.activity;
        if (id == R.string.lessons) {
            // An active recording is stopped instead of opening lessons; the tutorial can open
            // only on a later tap when nothing is recording.
            RecordHandler recorder = RecordManager.getInstance().getRecorder();
            if (recorder.isRecording()) {
                recorder.stop();
            } else {
                // The engine is stopped and released before the debounce check, so this happens
                // even when the tutorial launch is then skipped.
                ZenmeViaEngine.getInstance().stopAndRelease();
                if (CommonUtils.isDebounceElapsed()) {
                    int state = BeatTutorialActivity.DEFAULT_STATE;
                    ((BaseActivity) activity)
                            .startActivity(new Intent((BaseActivity) activity, BeatTutorialActivity.class));
                }
            }
        } else if (id == R.string.theme) {
            if (CommonUtils.isDebounceElapsed()) {
                int value = BeatThemeActivity.DEFAULT_VALUE;
                ((BaseActivity) activity)
                        .startActivity(new Intent((BaseActivity) activity, BeatThemeActivity.class));
            }
        } else if (id == R.string.records) {
            if (CommonUtils.isDebounceElapsed()) {
                TorraDexActivity.start((BaseActivity) activity, 2);
            }
        } else if (id == R.string.settings && CommonUtils.isDebounceElapsed()) {
            TorraDexActivity.start((BaseActivity) activity, 3);
        }
    }

    @Override
    public final ArrayList createItems() {
        ArrayList list = new ArrayList();
        PopupMenuItem item = PopupMenuItem.create(R.string.lessons);
        item.leftIconRes = R.drawable.vector_menu_lessons;
        list.add(item);

        PopupMenuItem item1 = PopupMenuItem.create(R.string.theme);
        item1.leftIconRes = R.drawable.vector_menu_theme;
        list.add(item1);

        PopupMenuItem item2 = PopupMenuItem.create(R.string.records);
        item2.leftIconRes = R.drawable.vector_menu_records;
        list.add(item2);

        PopupMenuItem item3 = PopupMenuItem.create(R.string.settings);
        item3.leftIconRes = R.drawable.vector_menu_settings;
        list.add(item3);

        return list;
    }

    @Override
    public final int getItemMinHeight(Context context) {
        // Rows are at least 55 dp tall, converted to pixels for the context's screen density.
        return DensityUtil.dpToPx(context, 55.0f);
    }

    public TorraDexMenu(BActivity activity, boolean flag) {
        super(activity, flag);
    }
}
