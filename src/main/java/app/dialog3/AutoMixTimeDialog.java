/*
 * Lets the user pick an auto-mix duration in milliseconds for one preference key, which comes from
 * the PREFERENCE_KEY argument and defaults to "auto_mix_transfer_duration". onCreateView loads the
 * stored value and maps it onto a seek bar with 590 steps between 1000 and 60000 ms. The label
 * follows every progress change. On OK the chosen value is written back to LocalPreference under
 * the same key and sent through AudioPlaylistManager as a PendingSetting; cancel only closes.
 */
package app.dialog3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.LocalPreference;
import app.events2.AudioPlaylistManager;
import app.storage.ListTheme;
import app.ui.base2.ThemedDialogFragment;
import app.util.CommonUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;

import com.prisario.mix.activity.ActivityAutoMixerSetting;
import com.prisario.music.view.SeekBar;

import dj.music.mix.audio.effect.mixer.R;

public class AutoMixTimeDialog extends ThemedDialogFragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public SeekBar seekBar;
    public TextView seekText;
    public String preferenceKey;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int value;
        Bundle args = getArguments();
        if (args != null) {
            this.preferenceKey = args.getString("PREFERENCE_KEY", "auto_mix_transfer_duration");
        } else {
            this.preferenceKey = "auto_mix_transfer_duration";
        }
        View view = layoutInflater.inflate(R.layout.dialog_auto_mix_time_setting, null);
        TextView title = view.findViewById(R.id.dialog_title);
        // The two known keys have different stored defaults, 10000 and 30000 ms; any other key
        // starts at 10000 and keeps the title from the layout.
        if ("auto_mix_transfer_duration".equals(this.preferenceKey)) {
            value = LocalPreference.getInstance().getInt(this.preferenceKey, 10000);
            title.setText(R.string.auto_mix_transfer_duration);
        } else if ("auto_mix_end_time".equals(this.preferenceKey)) {
            value = LocalPreference.getInstance().getInt(this.preferenceKey, 30000);
            title.setText(R.string.auto_mix_end_time);
        } else {
            value = 10000;
        }
        // seekText and the listener must be set before setProgress below, because the
        // onProgressChanged call it triggers writes the first label.
        this.seekText = view.findViewById(R.id.dialog_seek_text);
        this.seekBar = view.findViewById(R.id.dialog_seek_bar);
        this.seekBar.setMax(590);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Example, assuming a linear mapping: 10000 ms gives (10000-1000)/(60000-1000) ≈ 0.153,
        // and times 590 that is 90, so progress 90. On OK, 90/590 maps back to 10000.
        this.seekBar.setProgress((int) (CommonUtils.inverseLerp(1000.0F, 60000.0F, value) * this.seekBar.getMax()));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public boolean interceptTag(View view, ListTheme listTheme, Object tag) {
        if ("dialogSeekBar".equals(tag)) {
            int strokeWidthPx = DensityUtil.dpToPx(view.getContext(), 2.0f);
            // The track color depends on whether the theme uses dark text; the thumb and the
            // filled part take the accent color.
            int progressColor = listTheme.isDarkText() ? 436207616 : 872415231;
            SeekBar seekBar = (SeekBar) view;
            seekBar.setThumbColor(listTheme.getAccentColor());
            seekBar.setProgressDrawable(DrawableFactory.createProgressLayer(progressColor, listTheme.getAccentColor(), strokeWidthPx));
            // Returning true tells the base class this tagged view is already themed.
            return true;
        }
        return super.interceptTag(view, listTheme, tag);
    }

    @Override
    public void onClick(View view) {
        // Both buttons dismiss first; for OK the save still runs after dismissal has begun.
        dismissAllowingStateLoss();
        if (view.getId() == R.id.dialog_button_ok) {
            int progress = seekBar.getProgress();
            int duration = CommonUtils.lerpInt(progress / (float) seekBar.getMax(), 1000, 60000);
            LocalPreference local = LocalPreference.getInstance();
            local.putInt(duration, this.preferenceKey);

            PendingSetting setting = new PendingSetting();
            setting.key = this.preferenceKey;
            setting.duration = duration;
            AudioPlaylistManager.getInstance().notifyItemChanged(setting);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int duration = CommonUtils.lerpInt(progress / (float) seekBar.getMax(), 1000, 60000);
        seekText.setText(ActivityAutoMixerSetting.formatDuration(this.activity, duration));
    }

    @Override
    public void onStartTrackingTouch() {

    }

    /**
     * Event payload naming the preference that changed and its new duration.
     */
    public static final class PendingSetting {
        public String key;
        public int duration;

    }

}
