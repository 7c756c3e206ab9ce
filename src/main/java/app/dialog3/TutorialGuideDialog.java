/*
 * Shows the tutorial prompt in a start or an end variant, chosen by the boolean that newInstance
 * stores under "KEY_DATA" and onCreateView copies into started. The host activity type picks image
 * and texts: ZenmeViaActivity gets the beat ones, any other activity the mixer ones. Every click
 * dismisses first. In the start variant, the start button then puts the host screen into a neutral
 * state and launches its guide, and skip turns off "show_tutorial_guide" in the matching
 * preference store. The end variant hides skip, and its button only closes the dialog.
 */
package app.dialog3;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.mix.activity.MainActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.audio.AudioChannel;
import app.audio.ZenmeViaEngine;
import app.beat.BeatPreference;
import app.core.LocalPreference;
import app.ui.base2.ThemedDialogFragment;
import app.effect.PlayerManager;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;

public class TutorialGuideDialog extends ThemedDialogFragment implements View.OnClickListener {

    /**
     * The variant travels in the fragment arguments, so the choice survives the fragment being
     * recreated.
     */
    public static TutorialGuideDialog newInstance(boolean start) {
        TutorialGuideDialog dialog = new TutorialGuideDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_DATA", start);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * True for the start variant; stays false when the dialog has no arguments.
     */
    public boolean started;

    @Override
    public final Drawable createBackground() {
        return DrawableFactory.createRoundRect(DensityUtil.dpToPx(this.activity, 8.0F), -14539476);
    }

    @Override
    public final float getDimAmount() {
        return 0.5F;
    }

    @Override
    public final boolean isCanceledOnTouchOutside() {
        return false;
    }

    @Override
    public final void onClick(View v) {
        dismissAllowingStateLoss();
        if (v.getId() == R.id.start) {
            if (started) {
                // Hosts other than the two checked activity types get only the dismissal.
                if (activity instanceof ZenmeViaActivity) {
                    ZenmeViaActivity zenmeViaActivity = (ZenmeViaActivity) activity;
                    // Tool 0 is selected and onSelected is called with the read-back index so the
                    // activity reacts to the new selection.
                    zenmeViaActivity.toolGroup.setSelectIndex(0);
                    zenmeViaActivity.onSelected(zenmeViaActivity.toolGroup.getSelectIndex());
                    ZenmeViaEngine zenmeViaEngine = ZenmeViaEngine.getInstance();
                    // A non-zero play state stops playback: each track is reset, the state set to
                    // 0, and both the play state and the tracks UI redrawn.
                    if (zenmeViaEngine.playState != 0) {
                        for (AudioChannel audioChannel : zenmeViaEngine.tracks) {
                            audioChannel.reset(true);
                        }
                        zenmeViaEngine.playState = 0;
                        zenmeViaEngine.updatePlayStateUi(zenmeViaEngine.playState);
                        zenmeViaEngine.updateTracksUi(zenmeViaEngine.tracks);
                    }
                    com.android.billingclient.api.u_2.c = true;
                    zenmeViaActivity.tutorialGuide.guide.start();

                } else if (activity instanceof MainActivity) {
                    MainActivity mainActivity = (MainActivity) activity;
                    PlayerManager.getInstance().pauseAll();
                    // The equalizer view is detached only when it currently sits inside its
                    // container.
                    if (mainActivity.equalizerPager.view.getParent() == mainActivity.equalizerPager.container) {
                        mainActivity.equalizerPager.setViewAttached(false, false);
                    }
                    // Both decks' sampler buttons and both effect selections are cleared before
                    // the guide controller starts.
                    mainActivity.leftDeck.samplerButton.setSelected(false);
                    mainActivity.rightDeck.samplerButton.setSelected(false);
                    mainActivity.leftEffect.resetSelection();

                    mainActivity.rightEffect.resetSelection();
                    com.android.billingclient.api.u_2.b = true;
                    mainActivity.guideSteps.guideController.start();
                }
            }
            // The start button ends here; in the end variant its click did nothing beyond the
            // dismissal above.
            return;
        } else if (v.getId() == R.id.skip) {
            if (activity instanceof ZenmeViaActivity) {
                // The beat screen and the mixer keep this flag in separate preference stores.
                BeatPreference.getInstance().putBoolean("show_tutorial_guide", false);
            } else {
                LocalPreference.getInstance().putBoolean("show_tutorial_guide", false);
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            started = arguments.getBoolean("KEY_DATA", false);
        }
        View view = inflater.inflate(R.layout.dialog_tutorial_guide, container, false);
        ImageView guideImage = view.findViewById(R.id.image);
        if (activity instanceof ZenmeViaActivity) {
            guideImage.setImageResource(R.drawable.guide_icon_beat);
        } else {
            guideImage.setImageResource(R.drawable.guide_icon_mixer);
        }

        TextView start = view.findViewById(R.id.start);
        TextView skip = view.findViewById(R.id.skip);
        start.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dpToPx(activity, 8.0F), 0xff00b4ff, 0x33FFFFFF));
        Paint paint = skip.getPaint();
        if (paint != null) {
            paint.setUnderlineText(true);
        }
        start.setOnClickListener(this);
        skip.setOnClickListener(this);
        // started picks the button label here and the title and message below.
        if (started) {
            start.setText(R.string.begin_now);
        } else {
            start.setText(R.string.go_for_it);
        }
        TextView title = view.findViewById(R.id.title);
        TextView message = view.findViewById(R.id.message);
        if (started) {
            if (activity instanceof ZenmeViaActivity) {
                title.setText(R.string.beat_guide_dialog_start_title);
                message.setText(R.string.beat_guide_dialog_start_message);
            } else {
                title.setText(R.string.mixer_guide_dialog_start_title);
                message.setText(R.string.mixer_guide_dialog_start_message);
            }
        } else {
            if (activity instanceof ZenmeViaActivity) {
                title.setText(R.string.beat_guide_dialog_end_title);
                message.setText(R.string.beat_guide_dialog_end_message);
            } else {
                title.setText(R.string.mixer_guide_dialog_end_title);
                message.setText(R.string.mixer_guide_dialog_end_message);
            }
            // Only the end variant hides skip, so the flag can be written only from the start
            // variant.
            skip.setVisibility(View.GONE);
        }
        return view;
    }
}
