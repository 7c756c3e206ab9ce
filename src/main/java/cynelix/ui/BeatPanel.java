/*
 * Binds the beat screen to the shared SamplerManager singleton through three controls: a BPM
 * picker, a 4-by-8 grid of 32 sequencer buttons and a 24-pad grid. The constructor looks up every
 * view and registers this object as listener on the picker, the sequencer container and the pad
 * layout. It then calls refreshSequencer and refreshPads to paint the current state. Pad presses
 * and the delete click change SamplerManager state. The two refresh methods read that state back,
 * taking the selected pad from manager.currentIndex each time, so they can be called again after
 * any change.
 */
package cynelix.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import app.cynelix.model.DownloadTask;
import app.cynelix.model.PlaybackController;
import app.cynelix.model.SamplerManager;
import app.cynelix.sampler.PadColors;

import com.prisario.cynelix.activity.CyneLixActivity;
import com.prisario.cynelix.entity.KeyColor;
import com.prisario.cynelix.view.BPMPicker;
import com.prisario.cynelix.view.CyneLixLayout;
import com.prisario.cynelix.view.PadButton;
import com.prisario.cynelix.view.PadButtonBase;
import com.prisario.cynelix.view.SequencerButton;
import com.prisario.cynelix.view.SequencerContainer;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.Arrays;

public final class BeatPanel implements View.OnClickListener, BPMPicker.OnBpmSelectListener,
        SequencerContainer.OnSequencerButtonClickListener, CyneLixLayout.OnPadButtonClickListener {

    public final CyneLixActivity activity;
    public final BPMPicker bpmPicker;
    /**
     * Filled row by row, so index = (row - 1) * 8 + (column - 1); row 3's sequencer_5 lands at 16
     * + 4 = 20.
     */
    public final SequencerButton[] sequencerButtons = new SequencerButton[32];
    /**
     * Slot i holds the view with id pad_(i+1). refreshPads also stamps i onto each pad with
     * setIndex, and onPadButtonClick later reads that index back.
     */
    public final PadButton[] pads = new PadButton[24];

    public BeatPanel(CyneLixActivity activity, View root) {
        this.activity = activity;
        this.bpmPicker = (BPMPicker) root.findViewById(R.id.bpm_picker);

        // The picker offers 46 tempos in steps of 5: i = 0 gives 10, and i = 45 gives 10 + 225 =
        // 235.
        ArrayList<Integer> data = new ArrayList<>(46);
        for (int i = 0; i < 46; i++) {
            data.add(10 + i * 5);
        }
        bpmPicker.setDataList(data);
        // Preselects the tempo SamplerManager already holds, after the list exists for it to be
        // found in.
        bpmPicker.setSelectBpm(SamplerManager.getInstance().bpm);
        bpmPicker.setOnBpmSelectListener(this);

        SequencerContainer seqContainer = (SequencerContainer) root.findViewById(R.id.SequencerContainer);
        CyneLixLayout cyneLix24 = (CyneLixLayout) root.findViewById(R.id.cynelix_layout_24);

        // All four rows reuse the ids sequencer_1 to sequencer_8. Each button must therefore be
        // looked up inside its own row view, not in seqContainer, or every row would resolve to
        // the same buttons.
        View row1 = seqContainer.findViewById(R.id.sequencer_row_1);
        View row2 = seqContainer.findViewById(R.id.sequencer_row_2);
        View row3 = seqContainer.findViewById(R.id.sequencer_row_3);
        View row4 = seqContainer.findViewById(R.id.sequencer_row_4);

        sequencerButtons[0] = (SequencerButton) row1.findViewById(R.id.sequencer_1);
        sequencerButtons[1] = (SequencerButton) row1.findViewById(R.id.sequencer_2);
        sequencerButtons[2] = (SequencerButton) row1.findViewById(R.id.sequencer_3);
        sequencerButtons[3] = (SequencerButton) row1.findViewById(R.id.sequencer_4);
        sequencerButtons[4] = (SequencerButton) row1.findViewById(R.id.sequencer_5);
        sequencerButtons[5] = (SequencerButton) row1.findViewById(R.id.sequencer_6);
        sequencerButtons[6] = (SequencerButton) row1.findViewById(R.id.sequencer_7);
        sequencerButtons[7] = (SequencerButton) row1.findViewById(R.id.sequencer_8);
        sequencerButtons[8] = (SequencerButton) row2.findViewById(R.id.sequencer_1);
        sequencerButtons[9] = (SequencerButton) row2.findViewById(R.id.sequencer_2);
        sequencerButtons[10] = (SequencerButton) row2.findViewById(R.id.sequencer_3);
        sequencerButtons[11] = (SequencerButton) row2.findViewById(R.id.sequencer_4);
        sequencerButtons[12] = (SequencerButton) row2.findViewById(R.id.sequencer_5);
        sequencerButtons[13] = (SequencerButton) row2.findViewById(R.id.sequencer_6);
        sequencerButtons[14] = (SequencerButton) row2.findViewById(R.id.sequencer_7);
        sequencerButtons[15] = (SequencerButton) row2.findViewById(R.id.sequencer_8);
        sequencerButtons[16] = (SequencerButton) row3.findViewById(R.id.sequencer_1);
        sequencerButtons[17] = (SequencerButton) row3.findViewById(R.id.sequencer_2);
        sequencerButtons[18] = (SequencerButton) row3.findViewById(R.id.sequencer_3);
        sequencerButtons[19] = (SequencerButton) row3.findViewById(R.id.sequencer_4);
        sequencerButtons[20] = (SequencerButton) row3.findViewById(R.id.sequencer_5);
        sequencerButtons[21] = (SequencerButton) row3.findViewById(R.id.sequencer_6);
        sequencerButtons[22] = (SequencerButton) row3.findViewById(R.id.sequencer_7);
        sequencerButtons[23] = (SequencerButton) row3.findViewById(R.id.sequencer_8);
        sequencerButtons[24] = (SequencerButton) row4.findViewById(R.id.sequencer_1);
        sequencerButtons[25] = (SequencerButton) row4.findViewById(R.id.sequencer_2);
        sequencerButtons[26] = (SequencerButton) row4.findViewById(R.id.sequencer_3);
        sequencerButtons[27] = (SequencerButton) row4.findViewById(R.id.sequencer_4);
        sequencerButtons[28] = (SequencerButton) row4.findViewById(R.id.sequencer_5);
        sequencerButtons[29] = (SequencerButton) row4.findViewById(R.id.sequencer_6);
        sequencerButtons[30] = (SequencerButton) row4.findViewById(R.id.sequencer_7);
        sequencerButtons[31] = (SequencerButton) row4.findViewById(R.id.sequencer_8);

        seqContainer.setOnSequencerButtonClickListener(this);
        // Runs only after all 32 slots are filled, because refreshSequencer dereferences every
        // element.
        refreshSequencer();

        // Unlike CyneLixPager, all 24 pads come from one layout with distinct ids pad_1..pad_24.
        pads[0] = (PadButton) cyneLix24.findViewById(R.id.pad_1);
        pads[1] = (PadButton) cyneLix24.findViewById(R.id.pad_2);
        pads[2] = (PadButton) cyneLix24.findViewById(R.id.pad_3);
        pads[3] = (PadButton) cyneLix24.findViewById(R.id.pad_4);
        pads[4] = (PadButton) cyneLix24.findViewById(R.id.pad_5);
        pads[5] = (PadButton) cyneLix24.findViewById(R.id.pad_6);
        pads[6] = (PadButton) cyneLix24.findViewById(R.id.pad_7);
        pads[7] = (PadButton) cyneLix24.findViewById(R.id.pad_8);
        pads[8] = (PadButton) cyneLix24.findViewById(R.id.pad_9);
        pads[9] = (PadButton) cyneLix24.findViewById(R.id.pad_10);
        pads[10] = (PadButton) cyneLix24.findViewById(R.id.pad_11);
        pads[11] = (PadButton) cyneLix24.findViewById(R.id.pad_12);
        pads[12] = (PadButton) cyneLix24.findViewById(R.id.pad_13);
        pads[13] = (PadButton) cyneLix24.findViewById(R.id.pad_14);
        pads[14] = (PadButton) cyneLix24.findViewById(R.id.pad_15);
        pads[15] = (PadButton) cyneLix24.findViewById(R.id.pad_16);
        pads[16] = (PadButton) cyneLix24.findViewById(R.id.pad_17);
        pads[17] = (PadButton) cyneLix24.findViewById(R.id.pad_18);
        pads[18] = (PadButton) cyneLix24.findViewById(R.id.pad_19);
        pads[19] = (PadButton) cyneLix24.findViewById(R.id.pad_20);
        pads[20] = (PadButton) cyneLix24.findViewById(R.id.pad_21);
        pads[21] = (PadButton) cyneLix24.findViewById(R.id.pad_22);
        pads[22] = (PadButton) cyneLix24.findViewById(R.id.pad_23);
        pads[23] = (PadButton) cyneLix24.findViewById(R.id.pad_24);

        cyneLix24.setOnPadButtonClickListener(this);
        // Runs after all 24 slots are filled, for the same reason as refreshSequencer above.
        refreshPads();
    }

    @Override
    public final void onClick(View v) {
        // Only the view with id delete acts; any other view passed in is ignored.
        if (v.getId() == R.id.delete) {
            SamplerManager manager = SamplerManager.getInstance();
            // Clears the pattern of the pad at manager.currentIndex. It resets interrupted, sets
            // the AtomicInteger held in url to 0 and sets every entry of the boolean array in
            // targetFile to false. It then hands the task to refreshPad. Nothing happens when
            // getPad returns null.
            DownloadTask task = manager.sequencer.getPad(manager.currentIndex);
            if (task != null) {
                task.interrupted = false;
                ((java.util.concurrent.atomic.AtomicInteger) task.url).set(0);
                Arrays.fill((boolean[]) task.targetFile, false);
                manager.refreshPad(task);
            }
        }
    }

    @Override
    public final void onPadButtonClick(PadButtonBase pad) {
        // Playback is initialised on every press before the press reaches SamplerManager.
        PlaybackController.getInstance().init();
        // true marks a press from this panel, while CyneLixPager passes false.
        SamplerManager.getInstance().onPadPressed(pad.getIndex(), true);
    }

    /**
     * Repaints the pads from the manager's pad tasks. checkedIndex is the selected task's retries
     * value, or -1 when nothing is selected, and every pad gets that same value.
     */
    public final void refreshPads() {
        SamplerManager manager = SamplerManager.getInstance();
        DownloadTask selected = manager.sequencer.getPad(manager.currentIndex);
        int checkedIndex = selected != null ? selected.retries : -1;

        DownloadTask[] padTasks = SamplerManager.getInstance().sequencer.pads;
        // The three drawables are loaded once per refresh, and the same instances are handed to
        // every pad.
        Drawable checkedBg = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.pad_checked);
        Drawable activeBg = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.vector_pad_active);
        Drawable muteBg = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.vector_pad_mute);
        // While the manager's items list is empty, every pad gets the pad_empty background instead
        // of its key colour. Its click image and state are still applied.
        boolean empty = SamplerManager.getInstance().items.isEmpty();

        // As in CyneLixPager, only min(24, entries.length) pads are refreshed.
        final int count = Math.min(pads.length, padTasks.length);
        for (int i = 0; i < count; i++) {
            DownloadTask task = padTasks[i];
            // The task is dereferenced without a null check, so each slot below count must hold a
            // task.
            KeyColor keyColor = PadColors.findColor(task.tag);
            PadButton pad = pads[i];
            pad.setIndex(i);
            pad.setBackgroundResource(empty ? R.drawable.pad_empty : keyColor.getBackground());
            pad.setClickDrawableResource(keyColor.getClickImage());
            pad.setCheckedDrawable(checkedBg);
            pad.setActiveDrawable(activeBg);
            pad.setMuteDrawable(muteBg);
            pad.setCheckedIndex(checkedIndex);
            pad.applyState(task);
        }
    }

    /**
     * Gives all 32 steps the key colour of the selected pad. With no selection the tag is null,
     * and findColor is called with null.
     */
    public final void refreshSequencer() {
        SamplerManager manager = SamplerManager.getInstance();
        DownloadTask selected = manager.sequencer.getPad(manager.currentIndex);
        String tag = selected != null ? selected.tag : null;
        KeyColor keyColor = PadColors.findColor(tag);

        Drawable defaultBg = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.pad_empty);
        Drawable activeBg = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.sequencer_active_bg);
        Drawable muteBg = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.sequencer_mute_bg);
        Drawable muteDrawable = androidx.core.content.ContextCompat.getDrawable(activity, R.drawable.vector_sequencer_mute);

        for (int i = 0; i < sequencerButtons.length; i++) {
            SequencerButton button = sequencerButtons[i];
            button.setIndex(i);
            button.setDefaultBackground(defaultBg);
            button.setActiveBackground(activeBg);
            button.setMuteBackground(muteBg);
            button.setMuteDrawable(muteDrawable);
            // Every refresh resets the play index to -1, so any index set earlier is dropped.
            button.setPlayIndex(-1);
            button.applyKeyColor(keyColor);
            // Every button gets the same selected task, possibly null, and reads its own state
            // from it using the index set above.
            button.updateState(selected);
        }
    }
}
