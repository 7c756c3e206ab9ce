/*
 * Shows and edits the loop of one deck through its LoopController: a label with arrows browses a
 * loop length, six buttons start fixed-length loops, and IN and OUT set the loop's start and end
 * by hand. updateLoop copies a LoopState into the views, and the selected state of the
 * current-loop label doubles as the record of whether a loop is running. Taps either call
 * startLoop, stepLoop or stopLoop on the controller, or edit the shared loopState directly and
 * then call dispatchLoopChange. loopIndex indexes FaderValues.faders, whose name is shown after
 * the Loop: prefix.
 */
package app.effect.ui;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.effect.AudioPlayer;
import app.effect.PlayerManager;
import app.startup2.FaderValues;
import app.util3.TimeUtils;
import cue.LoopController;
import cue.LoopState;

import com.prisario.mix.activity.MainActivity;

import dj.music.mix.audio.effect.mixer.R;

public final class LoopPanel
extends ContainerPanel<MainActivity>
implements View.OnClickListener {
    public final TextView currentLoopText;
    public final LoopController loopController;
    public final TextView loop1Text;
    public final TextView loop2Text;
    public final TextView loop1_2Text;
    public final TextView loop1_4Text;
    public final TextView loop4Text;
    public final TextView loop8Text;
    public final TextView loopInText;
    public final TextView loopOutText;
    /**
     * Index into FaderValues.faders for the browsed length; -1 only until the constructor's
     * updateLoop copies the state's index.
     */
    public int loopIndex = -1;

    public LoopPanel(MainActivity activity, ViewGroup viewGroup, boolean bl) {
        super(activity, viewGroup, R.layout.activity_main_loop_layout, bl);
        int channel = bl ? 0 : 1;
        // The controller comes from the channel's bassEffect field; its loopState is what
        // updateLoop and the IN and OUT branches read and write.
        this.loopController = PlayerManager.getInstance().getChannel(channel).bassEffect;
        ImageView imageView = (ImageView) this.view.findViewById(R.id.arrow_left);
        ImageView imageView2 = (ImageView) this.view.findViewById(R.id.arrow_right);
        imageView.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        this.currentLoopText = (TextView) this.view.findViewById(R.id.current_loop);
        this.loop8Text = (TextView) this.view.findViewById(R.id.loop_8);
        this.loop4Text = (TextView) this.view.findViewById(R.id.loop_4);
        this.loop2Text = (TextView) this.view.findViewById(R.id.loop_2);
        this.loop1Text = (TextView) this.view.findViewById(R.id.loop_1);
        this.loop1_2Text = (TextView) this.view.findViewById(R.id.loop_1_2);
        this.loop1_4Text = (TextView) this.view.findViewById(R.id.loop_1_4);
        this.loopInText = (TextView) this.view.findViewById(R.id.loop_in);
        this.loopOutText = (TextView) this.view.findViewById(R.id.loop_out);
        this.currentLoopText.setOnClickListener(this);
        this.loop8Text.setOnClickListener(this);
        this.loop4Text.setOnClickListener(this);
        this.loop2Text.setOnClickListener(this);
        this.loop1Text.setOnClickListener(this);
        this.loop1_2Text.setOnClickListener(this);
        this.loop1_4Text.setOnClickListener(this);
        this.loopInText.setOnClickListener(this);
        this.loopOutText.setOnClickListener(this);
        // Only the channel 1 panel swaps in the right-side color selector and button background,
        // for both arrows and all nine labels.
        if (!bl) {
            Resources resources = activity.getResources();
            ImageViewCompat.setImageTintList(imageView, resources.getColorStateList(R.color.loop_text_color_selector_right));
            ImageViewCompat.setImageTintList(imageView2, resources.getColorStateList(R.color.loop_text_color_selector_right));
            this.currentLoopText.setTextColor(resources.getColorStateList(R.color.loop_text_color_selector_right));
            this.loop8Text.setTextColor(resources.getColorStateList(R.color.loop_text_color_selector_right));
            this.loop4Text.setTextColor(resources.getColorStateList(R.color.loop_text_color_selector_right));
            this.loop2Text.setTextColor(resources.getColorStateList(R.color.loop_text_color_selector_right));
            this.loop1Text.setTextColor(resources.getColorStateList(R.color.loop_text_color_selector_right));
            this.loop1_2Text.setTextColor(resources.getColorStateList(R.color.loop_text_color_selector_right));
            this.loop1_4Text.setTextColor(resources.getColorStateList(R.color.loop_text_color_selector_right));
            this.loopInText.setTextColor(resources.getColorStateList(R.color.loop_text_color_selector_right));
            this.loopOutText.setTextColor(resources.getColorStateList(R.color.loop_text_color_selector_right));
            imageView.setBackgroundResource(R.drawable.loop_btn_selector_right);
            imageView2.setBackgroundResource(R.drawable.loop_btn_selector_right);
            this.currentLoopText.setBackgroundResource(R.drawable.loop_btn_selector_right);
            this.loop8Text.setBackgroundResource(R.drawable.loop_btn_selector_right);
            this.loop4Text.setBackgroundResource(R.drawable.loop_btn_selector_right);
            this.loop2Text.setBackgroundResource(R.drawable.loop_btn_selector_right);
            this.loop1Text.setBackgroundResource(R.drawable.loop_btn_selector_right);
            this.loop1_2Text.setBackgroundResource(R.drawable.loop_btn_selector_right);
            this.loop1_4Text.setBackgroundResource(R.drawable.loop_btn_selector_right);
            this.loopInText.setBackgroundResource(R.drawable.loop_btn_selector_right);
            this.loopOutText.setBackgroundResource(R.drawable.loop_btn_selector_right);
        }
        // The views start from the controller's current state.
        this.updateLoop(channel, this.loopController.loopState);
    }

    public final void updateLoop(int n, LoopState loopState) {
        // loopIndex follows the state on every refresh, replacing any length browsed with the
        // arrows.
        int index = this.loopIndex = loopState.loopIndex;
        String text = "Loop:".concat(FaderValues.faders[index].name);
        TextView textView = this.currentLoopText;
        textView.setText(text);
        TextView outText = this.loopOutText;
        // While looping, the current-loop and OUT labels are selected and the matching length
        // button is lit; otherwise all six length buttons are cleared by passing -1.
        if (loopState.looping) {
            textView.setSelected(true);
            outText.setSelected(true);
            this.selectLoopButton(loopState.loopIndex);
        } else {
            textView.setSelected(false);
            outText.setSelected(false);
            this.selectLoopButton(-1);
        }
        // Math.max clamps unset positions to 0: after IN sets loopEnd to -1, the OUT label shows a
        // duration of 0.
        this.loopInText.setText("IN " + TimeUtils.formatDuration(Math.max(0, loopState.loopStart)));
        outText.setText("OUT " + TimeUtils.formatDuration(Math.max(0, loopState.loopEnd)));
    }

    /**
     * Lights at most one button: 9, 8, 7, 6, 5 and 4 map to the 8, 4, 2, 1, 1/2 and 1/4 labels,
     * and any other index, such as -1, clears all six.
     */
    public final void selectLoopButton(int n) {
        boolean bl = n == 9;
        this.loop8Text.setSelected(bl);
        bl = n == 8;
        this.loop4Text.setSelected(bl);
        bl = n == 7;
        this.loop2Text.setSelected(bl);
        bl = n == 6;
        this.loop1Text.setSelected(bl);
        boolean bl2 = n == 5;
        this.loop1_2Text.setSelected(bl2);
        bl2 = n == 4;
        this.loop1_4Text.setSelected(bl2);
    }

    @Override
    public final void onClick(View view) {
        int n = view.getId();
        LoopController loopController = this.loopController;
        if (n == R.id.current_loop) {
            // Starts a loop with the length browsed by the arrows, which until now changed only
            // the label and loopIndex.
            loopController.startLoop(this.loopIndex);
            return;
        }
        TextView textView = this.currentLoopText;
        if (n == R.id.arrow_left) {
            // A selected label means a loop is running, so the arrow asks the controller to step
            // it (0 for left, 1 for right) and leaves loopIndex alone.
            if (textView.isSelected()) {
                loopController.stepLoop(0);
                return;
            }
            int index = this.loopIndex;
            // Otherwise only the browsed length moves, stopping at index 0 here and at 13 for the
            // right arrow.
            if (index > 0) {
                textView.setText("Loop:".concat(FaderValues.faders[this.loopIndex = index - 1].name));
            }
        } else if (n == R.id.arrow_right) {
            if (textView.isSelected()) {
                loopController.stepLoop(1);
                return;
            }
            int index = this.loopIndex;
            if (index < 13) {
                textView.setText("Loop:".concat(FaderValues.faders[this.loopIndex = index + 1].name));
            }
        } else if (n == R.id.loop_1) {
            // Fixed buttons pass the same indices selectLoopButton lights: 6 for 1, 5 for 1/2, 4
            // for 1/4, 7 for 2, 8 for 4 and 9 for 8.
            loopController.startLoop(6);
        } else if (n == R.id.loop_1_2) {
            loopController.startLoop(5);
        } else if (n == R.id.loop_1_4) {
            loopController.startLoop(4);
        } else if (n == R.id.loop_2) {
            loopController.startLoop(7);
        } else if (n == R.id.loop_4) {
            loopController.startLoop(8);
        } else if (n == R.id.loop_8) {
            loopController.startLoop(9);
        } else if (n == R.id.loop_in) {
            androidx.viewpager2.widget.d_2 host = loopController.host;
            // IN and OUT do nothing unless the AudioPlayer held by host is active.
            if (!((AudioPlayer) host.a).isActive()) {
                return;
            }
            LoopState loopState = loopController.loopState;
            if (loopState.looping) {
                int start = loopState.loopStart;
                // elapsed is host.a() minus the loop start; a negative difference leaves the loop
                // untouched.
                int elapsed = host.a() - start;
                if (elapsed < 0) {
                    return;
                }
                // Move the loop start forward to the next 500 ms step after the current position
                int newStart = elapsed / 500 * 500 + start + 500;
                // With a start of 1000 and host.a() at 2730, elapsed is 1730 and newStart is 1500
                // + 1000 + 500 = 3000. The remaining length, loopEnd minus 3000, must map to an
                // index through indexForPosition; a result of -1 stops the loop instead.
                int index = LoopController.indexForPosition(loopState.loopEnd - newStart);
                if (index != -1) {
                    loopState.loopIndex = index;
                    loopState.loopStart = newStart;
                    loopController.dispatchLoopChange();
                    return;
                }
                loopController.stopLoop();
                return;
            }
            // Outside a loop, IN records host.a() as the start and marks the end unset with -1,
            // which the label clamp in updateLoop turns into 0.
            loopState.loopEnd = -1;
            loopState.loopStart = host.a();
            loopController.dispatchLoopChange();
        } else if (n == R.id.loop_out) {
            androidx.viewpager2.widget.d_2 host = loopController.host;
            if (!((AudioPlayer) host.a).isActive()) {
                return;
            }
            LoopState loopState = loopController.loopState;
            // OUT during a loop ends it rather than moving the end.
            if (loopState.looping) {
                loopController.stopLoop();
                return;
            }
            // OUT needs a start of 0 or more, which IN records; without one the tap does nothing.
            if (loopState.loopStart >= 0) {
                // The length from the start to host.a() must map to a loop index; when
                // indexForPosition returns -1 the state is left unchanged.
                int index = LoopController.indexForPosition(host.a() - loopState.loopStart);
                if (index != -1) {
                    // End, index and looping are all set before the dispatch, so
                    // dispatchLoopChange runs with a complete loop state.
                    loopState.loopEnd = host.a();
                    loopState.loopIndex = index;
                    loopState.looping = true;
                    // The ticker starts only while tickerActive is set, and always before
                    // dispatchLoopChange.
                    if (loopController.tickerActive) {
                        loopController.ticker.start();
                    }
                    loopController.dispatchLoopChange();
                }
            }
        }
    }
}
