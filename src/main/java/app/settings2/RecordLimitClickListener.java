/*
 * Handles a pick in the recording-limit list. It closes the sheet, stores the chosen limit in the
 * RecordManager and sets the recorder's maximum duration in milliseconds. It then saves the limit
 * and refreshes the settings row summary.
 */
package app.settings2;

import android.view.View;
import android.widget.AdapterView;

import com.prisario.mix.activity.SettingActivity;

import app.core.LocalPreference;
import app.effect.RecordManager;
import dialog3.BaseBottomSheetDialog;
import dialog3.DialogBuilder;

public final class RecordLimitClickListener implements AdapterView.OnItemClickListener
{
    public final SettingActivity activity;

    public final DialogBuilder.InterstitialRequestBuilder builder;

    public final RecordManager recordManager;

    public RecordLimitClickListener(SettingActivity activity
            , DialogBuilder.InterstitialRequestBuilder builder
            , RecordManager recordManager)
    {
        this.activity = activity;
        this.builder = builder;
        this.recordManager = recordManager;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j)
    {
        SettingActivity settingActivity = this.activity;

        BaseBottomSheetDialog.dismissByParams(settingActivity, this.builder);

        RecordManager recordManager = this.recordManager;

        int[] limits = RecordManager.RECORD_LIMITS;
        // The position wraps with modulo, so any row index maps into RECORD_LIMITS. With three
        // options, position 4 picks index 1.
        int limit = limits[i % limits.length];
        recordManager.recordLimit = limit;
        // Each unit of the limit is 60000 ms, so a limit of 5 gives a maxDuration of 300000.
        recordManager.getRecorder().maxDuration = 60000 * limit;

        // putInt takes the value first and the key second.
        LocalPreference.getInstance().putInt(limit
                , "key_record_limit");

        int recordLimit = recordManager.recordLimit;
        int i2 = SettingActivity.DEFAULT_POSITION;
        // The summary is built from recordManager.recordLimit, so it shows the value that was just
        // applied.
        settingActivity.recordLimitItem.setSummeryOn(RecordManager.formatLimit(settingActivity, recordLimit));
    }
}
