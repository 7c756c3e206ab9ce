/*
 * Drives the effects panel. Eight effect buttons choose which effect index the engine's
 * fxController edits, and a hold button calls setFxEnabled on the engine. Six channel toggles
 * enable each channel's effect chain, and an FxControlView board shows the selected effect's
 * point. onClick routes by view id to selectEffect, toggleChannelFx or the hold logic. Each path
 * writes to ZenmeViaEngine and, when the project value really changes, to its ChannelDataSaver
 * followed by scheduleSave. updateState pulls the controller's index, flags and points back into
 * the views.
 */
package app.zenmevia.ui2;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import app.audio.ZenmeViaEngine;
import app.audio.ChannelDataSaver;
import app.audio.EffectVolumeController;
import app.holder.ActivityHolder;
import app.score.MediaUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StateDrawableFactory;

import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.zenmevia.entity.ChannelData;
import com.prisario.zenmevia.entity.ProjectData;
import com.prisario.zenmevia.view.FxControlView;

import dj.music.mix.audio.effect.mixer.R;

public final class FxPanel extends ActivityHolder implements View.OnClickListener, FxControlView.OnFxControlViewListener {
    public final TextView autoWahView;
    public final TextView chorusView;
    public final Group fxGroup;
    public boolean holdEnabled;
    public final TextView dampView;
    public final TextView rotateView;
    public final TextView reverbView;
    public final TextView flangerView;
    public final TextView echoView;
    public final TextView phaserView;
    /**
     * Array position equals the channel index passed to the engine and to MediaUtils.getChannelAt.
     */
    public final TextView[] toggleViews;
    public final FxControlView fxBoard;
    public final TextView holdView;
    /**
     * Slot 0 holds the point's left value and slot 1 its right value, copied to the board's
     * fractionX and fractionY.
     */
    public final float[] toggleValues;

    public FxPanel(ZenmeViaActivity activity, View root) {
        super(activity);
        toggleViews = new TextView[6];
        toggleValues = new float[2];
        fxGroup = root.findViewById(R.id.fx_group);
        View layout = root.findViewById(R.id.fx_toggle_layout);
        toggleViews[0] = layout.findViewById(R.id.toggle_0);
        toggleViews[1] = layout.findViewById(R.id.toggle_1);
        toggleViews[2] = layout.findViewById(R.id.toggle_2);
        toggleViews[3] = layout.findViewById(R.id.toggle_3);
        toggleViews[4] = layout.findViewById(R.id.toggle_4);
        toggleViews[5] = layout.findViewById(R.id.toggle_5);
        // All six toggles report to onClick, which tells them apart by view id.
        for (int i = 0; i < toggleViews.length; i++) {
            toggleViews[i].setOnClickListener(this);
        }

        autoWahView = root.findViewById(R.id.fx_auto_wah);
        echoView = root.findViewById(R.id.fx_echo);
        dampView = root.findViewById(R.id.fx_damp);
        flangerView = root.findViewById(R.id.fx_flanger);
        chorusView = root.findViewById(R.id.fx_chorus);
        phaserView = root.findViewById(R.id.fx_phaser);
        rotateView = root.findViewById(R.id.fx_rotate);
        reverbView = root.findViewById(R.id.fx_reverb);
        // Each view gets its own drawable from a fresh call, because a Drawable keeps its own
        // bounds and state.
        autoWahView.setBackground(createToggleBackground());
        echoView.setBackground(createToggleBackground());
        dampView.setBackground(createToggleBackground());
        flangerView.setBackground(createToggleBackground());
        chorusView.setBackground(createToggleBackground());
        phaserView.setBackground(createToggleBackground());
        rotateView.setBackground(createToggleBackground());
        reverbView.setBackground(createToggleBackground());
        autoWahView.setOnClickListener(this);
        echoView.setOnClickListener(this);
        dampView.setOnClickListener(this);
        flangerView.setOnClickListener(this);
        chorusView.setOnClickListener(this);
        phaserView.setOnClickListener(this);
        rotateView.setOnClickListener(this);
        reverbView.setOnClickListener(this);
        fxBoard = root.findViewById(R.id.fx_board);
        fxBoard.setOnFxControlViewListener(this);
        holdView = root.findViewById(R.id.fx_hold);
        holdView.setOnClickListener(this);
    }

    /**
     * Flips the toggle, relabels it on/off and sets chain index enabled in the engine. It saves
     * only when the stored flag differs. For example, turning off toggle 2 disables chain 2, sets
     * channel 2's fxEnable to false and schedules a save. If getChannelAt returns null, only the
     * engine is changed.
     */
    public static void toggleChannelFx(TextView toggleView, int index) {
        toggleView.setSelected(!toggleView.isSelected());
        toggleView.setText(toggleView.isSelected() ? R.string.on_en : R.string.off_en);
        ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
        boolean enabled = toggleView.isSelected();
        engine.fxController.setChainEnabled(index, enabled);
        ChannelDataSaver saver = engine.projectState;
        ChannelData channel = MediaUtils.getChannelAt(saver.project.getChannelData(), index);
        if (channel != null && channel.isFxEnable() != enabled) {
            channel.setFxEnable(enabled);
            saver.scheduleSave();
        }
    }

    /**
     * Combines two rounded ripple drawables with 4 dp corners. One uses beat_btn_normal_color with
     * a translucent white ripple; the other is opaque 0xff00b4ff with a translucent black ripple.
     */
    public final StateListDrawable createToggleBackground() {
        ZenmeViaActivity activity = (ZenmeViaActivity) this.activity;
        int radius = DensityUtil.dpToPx(activity, 4.0f);
        int color = activity.getColor(R.color.beat_btn_normal_color);
        float cornerRadius = radius;
        return StateDrawableFactory.createCheckedStateDrawable(
                DrawableFactory.createRippleRoundRect(
                        cornerRadius,
                        color,
                        0x33ffffff),
                DrawableFactory.createRippleRoundRect(
                        cornerRadius,
                        0xff00b4ff,
                        0x33000000));
    }

    /**
     * Selects exactly the one effect view whose position (0–7) equals controller.index; any other
     * index selects none. It then refreshes every hold tint and sets the hold button from
     * enabledFlags at the current index. Finally it loads that index's point into the board.
     */
    public final void updateState(EffectVolumeController controller) {
        boolean active = controller.index == 0;
        autoWahView.setSelected(active);
        active = controller.index == 1;
        echoView.setSelected(active);
        active = controller.index == 2;
        dampView.setSelected(active);
        active = controller.index == 3;
        flangerView.setSelected(active);
        active = controller.index == 4;
        chorusView.setSelected(active);
        active = controller.index == 5;
        phaserView.setSelected(active);
        active = controller.index == 6;
        rotateView.setSelected(active);
        active = controller.index == 7;
        reverbView.setSelected(active);
        updateEffectTints(controller);
        boolean holdActive = controller.enabledFlags.get(controller.index);
        holdView.setSelected(holdActive);
        EffectVolumeController.StereoPoint params =
                controller.points.get(controller.index);
        // No point is stored for this effect yet, so the shared default is shown.
        if (params == null) {
            params = EffectVolumeController.DEFAULT_POINT;
        }

        toggleValues[0] = params.left;
        toggleValues[1] = params.right;
        // The board's selected state mirrors the hold button.
        fxBoard.setSelected(holdView.isSelected());
        fxBoard.fractionX = toggleValues[0];
        fxBoard.fractionY = toggleValues[1];
        // fractionX and fractionY are plain field writes, so the board is redrawn explicitly.
        fxBoard.invalidate();
    }

    /**
     * Returns early when the tapped view is already selected, so re-tapping the current effect
     * does nothing. Example: tapping echo while auto-wah is selected sets index 1, changes the
     * project's effect type from 0 to 1 and schedules a save. updateState then selects echo.
     */
    public final void selectEffect(int index, View view) {
        if (view.isSelected()) {
            return;
        }

        ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
        engine.fxController.index = index;
        ChannelDataSaver saver = engine.projectState;
        ProjectData projectData = saver.project;
        if (index != projectData.getFxEffectType()) {
            projectData.setFxEffectType(index);
            saver.scheduleSave();
        }

        updateState(ZenmeViaEngine.getInstance().fxController);
    }

    /**
     * A held effect gets the fixed hold color. setTextColor with an int replaces any state list,
     * so the else branch restores the selector to bring back selected and unselected colors.
     */
    public final void updateHoldTint(TextView view, EffectVolumeController controller, int index) {
        boolean held = controller.enabledFlags.get(index);
        ZenmeViaActivity activity = (ZenmeViaActivity) this.activity;
        if (held) {
            view.setTextColor(activity.getColor(R.color.fx_hold_color));
        } else {
            view.setTextColor(activity.getColorStateList(R.color.channel_mode_text_color_selector));
        }
    }

    /**
     * Positions 0–7 must stay in the same order as updateState and onClick.
     */
    public final void updateEffectTints(EffectVolumeController controller) {
        updateHoldTint(autoWahView, controller, 0);
        updateHoldTint(echoView, controller, 1);
        updateHoldTint(dampView, controller, 2);
        updateHoldTint(flangerView, controller, 3);
        updateHoldTint(chorusView, controller, 4);
        updateHoldTint(phaserView, controller, 5);
        updateHoldTint(rotateView, controller, 6);
        updateHoldTint(reverbView, controller, 7);
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.fx_auto_wah) {
            selectEffect(0, view);
        } else if (id == R.id.fx_hold) {
            // The button flips first, then the board and engine copy its new state. Only the tints
            // are refreshed here, not the full updateState.
            view.setSelected(!view.isSelected());
            fxBoard.setSelected(view.isSelected());
            ZenmeViaEngine.getInstance().setFxEnabled(view.isSelected(), true);
            updateEffectTints(ZenmeViaEngine.getInstance().fxController);
        } else if (id == R.id.fx_echo) {
            selectEffect(1, view);
        } else if (id == R.id.toggle_0) {
            // The cast holds because only the six toggle views, all TextViews, carry these ids.
            toggleChannelFx((TextView) view, 0);
        } else if (id == R.id.toggle_1) {
            toggleChannelFx((TextView) view, 1);
        } else if (id == R.id.toggle_2) {
            toggleChannelFx((TextView) view, 2);
        } else if (id == R.id.toggle_3) {
            toggleChannelFx((TextView) view, 3);
        } else if (id == R.id.toggle_4) {
            toggleChannelFx((TextView) view, 4);
        } else if (id == R.id.toggle_5) {
            toggleChannelFx((TextView) view, 5);
        } else if (id == R.id.fx_damp) {
            selectEffect(2, view);
        } else if (id == R.id.fx_flanger) {
            selectEffect(3, view);
        } else if (id == R.id.fx_chorus) {
            selectEffect(4, view);
        } else if (id == R.id.fx_phaser) {
            selectEffect(5, view);
        } else if (id == R.id.fx_rotate) {
            selectEffect(6, view);
        } else if (id == R.id.fx_reverb) {
            selectEffect(7, view);
        }
    }

}
