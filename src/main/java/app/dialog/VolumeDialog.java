/*
 * Edits the volume of one track on a 0 to 100 percent slider in a bottom sheet. When the view is
 * built, readArguments and then initSeekBar run; MergeVolumeDialog overrides both hooks with a
 * wider range. Moving the slider updates volume and the label through onProgressChanged. The add,
 * sub and reset buttons change the slider, which sends the new value back through that path. Save
 * writes the volume into the host activity's track list or players, depending on which activity
 * hosts the dialog.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BActivity;
import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.AudioConvertActivity;
import com.prisario.ringtone.activity.AudioMergeActivity;
import com.prisario.ringtone.activity.AudioMixActivity;
import com.prisario.ringtone.entity.Audio;
import com.prisario.ringtone.view.MySeekBar;

import app.mixer2.MergeController;
import app.mixer2.CrossfadePlayer;
import app.mixer2.PlaybackManager;
import app.mixer2.ClipboardEvents;
import app.mixer2.SinglePlayer;
import app.util3.StateDrawableFactory;
import dialog2.BottomDialog;
import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public class VolumeDialog extends BottomDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    public ImageView addButton;
    /**
     * Position of the track in the shared pending list. It defaults to -1 when missing, which
     * makes save change nothing on the merge and convert screens.
     */
    public int index;
    /**
     * On the mix screen this picks the secondary (short) track when true and the primary (long)
     * track when false.
     */
    public boolean isShort;
    public MySeekBar seekBar;
    public ImageView subButton;
    public TextView volumeText;
    public float volume;

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch() {
    }

    public void initSeekBar() {
        this.seekBar.setMax(100);
        // Volume 0.37 gives progress 37. The int cast truncates, so 0.999 gives 99.
        this.seekBar.setProgress((int) (this.volume * ((float) this.seekBar.getMax())));
    }

    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.volume = bundle.getFloat("volume");
            this.index = bundle.getInt("index", -1);
            this.isShort = bundle.getBoolean("isShort", false);
        }
        // The stored volume is clamped to 0 to 1. A missing argument leaves it at 0.
        this.volume = Math.max(0.0f, Math.min(1.0f, this.volume));
    }

    public final void updateVolumeText(int progress) {
        // The label shows raw progress as a percent, so in the merge subclass progress 250 reads
        // as 250%.
        this.volumeText.setText(this.activity.getString(R.string.current_volume) + ": " + progress + "%");
        // Add is disabled at the max and sub at 0, which match the bounds checked in onClick.
        this.addButton.setEnabled(progress != this.seekBar.getMax());
        this.subButton.setEnabled(progress != 0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is divided by the bar's max, so 50 of 100 gives 0.5.
        this.volume = (((float) progress) * 1.0f) / ((float) seekBar.getMax());
        updateVolumeText(progress);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            dismissAllowingStateLoss();
            return;
        }
        if (view.getId() == R.id.save) {
            // The dialog is dismissed before the volume is applied. The value still sits in the
            // field, so the branches below can use it.
            dismissAllowingStateLoss();
            BActivity bActivity = this.activity;
            if (bActivity instanceof AudioMergeActivity) {
                AudioMergeActivity mergeActivity = (AudioMergeActivity) bActivity;
                int index = this.index;
                float volume = this.volume;
                ArrayList audios = ClipboardEvents.getInstance().pendingItems;
                // An index outside the list saves nothing, and the dialog simply closes.
                if (index >= 0 && index < audios.size()) {
                    ((Audio) audios.get(index)).volume = volume;
                    MergeController controller = mergeActivity.mixPlayer;
                    // Only the track that is currently playing has its player updated now; other
                    // tracks just store the new volume.
                    if (index == controller.currentIndex) {
                        SinglePlayer player = controller.activePlayer;
                        Audio audio = (Audio) controller.audios.get(index);
                        float masterVolume = player.volume;
                        // A lowered overall volume scales the track volume
                        player.setVolume(masterVolume >= 1.0f ? audio.volume : audio.volume * masterVolume);
                        return;
                    }
                }
            } else if (bActivity instanceof AudioConvertActivity) {
                int index = this.index;
                float volume = this.volume;
                ArrayList audios = ClipboardEvents.getInstance().pendingItems;
                if (index >= 0 && index < audios.size()) {
                    ((Audio) audios.get(index)).volume = volume;
                    PlaybackManager.getInstance().player.setVolume(volume);
                    return;
                }
            } else if (bActivity instanceof AudioMixActivity) {
                AudioMixActivity mixActivity = (AudioMixActivity) bActivity;
                boolean isShort = this.isShort;
                float volume = this.volume;
                if (isShort) {
                    // The activity and mixer keep the unscaled value. Only the value sent to the
                    // player is scaled, so 0.6 with a master of 0.5 plays at 0.3.
                    mixActivity.shortVolume = volume;
                    CrossfadePlayer controller = mixActivity.audioMixer;
                    controller.secondaryVolume = volume;
                    float masterVolume = mixActivity.volume;
                    controller.setSecondaryVolume(masterVolume < 1.0f ? volume * masterVolume : volume);
                    return;
                }
                // When isShort is false, the same logic updates the primary (long) track instead.
                mixActivity.longVolume = volume;
                CrossfadePlayer controller = mixActivity.audioMixer;
                controller.primaryVolume = volume;
                float masterVolume = mixActivity.volume;
                controller.setPrimaryVolume(masterVolume < 1.0f ? volume * masterVolume : volume);
                return;
            }
        } else if (view.getId() == R.id.reset) {
            // Reset sets the bar to its max, which is volume 1.0 here and 5.0 in the merge
            // subclass.
            this.seekBar.setProgress(this.seekBar.getMax());
        } else if (view.getId() == R.id.add) {
            if (this.seekBar.getProgress() < this.seekBar.getMax()) {
                MySeekBar mySeekBar = this.seekBar;
                // Add and sub step by one unit, 1 percent here, and stay within 0 and the max.
                mySeekBar.setProgress(mySeekBar.getProgress() + 1);
            }
        } else if (view.getId() == R.id.sub && this.seekBar.getProgress() > 0) {
            MySeekBar mySeekBar2 = this.seekBar;
            mySeekBar2.setProgress(mySeekBar2.getProgress() - 1);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        readArguments();
        View inflate = layoutInflater.inflate(R.layout.dialog_set_volume, viewGroup, false);
        inflate.findViewById(R.id.close).setOnClickListener(this);
        inflate.findViewById(R.id.save).setOnClickListener(this);
        inflate.findViewById(R.id.reset).setOnClickListener(this);
        this.volumeText = (TextView) inflate.findViewById(R.id.title);
        this.subButton = (ImageView) inflate.findViewById(R.id.sub);
        this.addButton = (ImageView) inflate.findViewById(R.id.add);
        // The tint has one color for the disabled state and one for enabled, so the buttons look
        // different when updateVolumeText turns them off.
        ImageViewCompat.setImageTintList(this.subButton, StateDrawableFactory.createDisabledEnabledColorList(-1, -2130706433));
        ImageViewCompat.setImageTintList(this.addButton, StateDrawableFactory.createDisabledEnabledColorList(-1, -2130706433));
        this.subButton.setOnClickListener(this);
        this.addButton.setOnClickListener(this);
        this.seekBar = (MySeekBar) inflate.findViewById(R.id.seekBar);
        this.seekBar.setOnSeekBarChangeListener(this);
        // initSeekBar runs last, after the label, buttons and listener are set up, since setting
        // the progress may reach onProgressChanged and updateVolumeText.
        initSeekBar();
        return inflate;
    }
}
