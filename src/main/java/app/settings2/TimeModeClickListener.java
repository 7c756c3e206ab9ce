/*
 * Handles a pick in the time-mode list. It closes all bottom sheets, stores the clicked row index
 * as time_mode, sends a TimeModeChangedEvent through AudioPlaylistManager and refreshes the
 * settings row summary.
 */
package app.settings2;

import android.view.View;
import android.widget.AdapterView;

import com.android.billingclient.api.u_2;
import com.prisario.mix.activity.SettingActivity;

import app.core.LocalPreference;
import app.events.TimeModeChangedEvent;
import app.events2.AudioPlaylistManager;
import dialog3.BaseBottomSheetDialog;

public final class TimeModeClickListener implements AdapterView.OnItemClickListener
{
    public final SettingActivity activity;

    public TimeModeClickListener(SettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j)
    {
        int i2 = SettingActivity.DEFAULT_POSITION;
        SettingActivity ths = this.activity;

        BaseBottomSheetDialog.dismissAll();

        // The raw row index is stored, so the list order defines the stored values;
        // getTimeModeLabel maps the same index back to a label.
        LocalPreference.getInstance().putInt(i, "time_mode");
        u_2.a = -1;
        AudioPlaylistManager.getInstance().notifyItemChanged(new TimeModeChangedEvent());
        ths.timeModeItem.setSummeryOn(ths.getTimeModeLabel(i));
    }
}
