/*
 * Runs one deck's four tool buttons (fx, eq, loop, cues) and decides which panel fills the deck's
 * shared container: the turntable panel by default, one of four tool panels, or a sampler panel.
 * Button selection and panel attachment change together. Selecting a tool detaches the turntable,
 * and deselecting the active button or calling resetSelection attaches it again. Tool panels are
 * built on first use and kept in fields, so refreshParams only pushes stored settings into panels
 * that already exist. The left flag picks the deck index, layout, theme colour and button
 * backgrounds.
 */
package app.effect.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.view.CustomSeekBar;

import app.effect.EffectManager;
import app.effect.PlayerManager;
import app.flags.BitFlags;
import cue.CueController;
import dj.music.mix.audio.effect.mixer.R;

public final class EffectPanel extends BasePanel<MainActivity> implements View.OnClickListener {
    public final ViewGroup container;
    public final CueController colorSet;
    public final int primaryColor, themeColor;
    public final TextView fxButton, eqButton, loopButton, cuesButton;

    public FxPanel fxPanel;
    public EqualizerPanel eqPanel;
    public LoopPanel loopPanel;
    public CuesPage cuesPanel;
    /**
     * Assigned from outside this class; onClick only clears its samplerButton selection and skips
     * that step while the field is null.
     */
    public DeckControls activePanel;
    public SamplesPanel samplerPanel;
    public final TurntablePanel rotatePanel;

    public EffectPanel(MainActivity activity, ViewGroup root, boolean left) {
        super(activity, left);

        primaryColor = activity.getResources().getColor(R.color.primary_color);
        themeColor = activity.getResources().getColor(left ? R.color.theme_color_left : R.color.theme_color_right);

        // Left deck uses channel 0 and right deck uses channel 1, the same mapping the turntable
        // panel uses.
        int deckIndex = left ? 0 : 1;
        colorSet = PlayerManager.getInstance().getChannel(deckIndex).pitchEffect;

        View layout = root.findViewById(left ? R.id.activity_main_layout_left : R.id.activity_main_layout_right);
        // Every panel created here attaches into this container, so only one of them should be
        // attached at a time.
        container = layout.findViewById(com.google.android.material.R.id.container);
        View toolLayout = layout.findViewById(R.id.tool_layout);
        fxButton = toolLayout.findViewById(R.id.btn_fx);
        eqButton = toolLayout.findViewById(R.id.btn_eq);
        loopButton = toolLayout.findViewById(R.id.btn_loop);
        cuesButton = toolLayout.findViewById(R.id.btn_cues);

        fxButton.setOnClickListener(this);
        eqButton.setOnClickListener(this);
        loopButton.setOnClickListener(this);
        cuesButton.setOnClickListener(this);

        // Only the right deck swaps backgrounds; the left deck keeps the ones set in the layout.
        if (!left) {
            loopButton.setBackgroundResource(R.drawable.tool_button_bg_selector_right);
            eqButton.setBackgroundResource(R.drawable.tool_button_bg_selector_right);
            cuesButton.setBackgroundResource(R.drawable.tool_button_bg_selector_right);
            fxButton.setBackgroundResource(R.drawable.tool_button_bg_selector_right);
        }

        // Built eagerly, unlike the tool panels, because it is the default content and is
        // reattached whenever no tool is selected.
        rotatePanel = new TurntablePanel(activity, container, left);
    }

    public void updateButtonColors(EffectManager effectManager, int changeFlags) {
        fxButton.setTextColor(BitFlags.hasFlag(changeFlags, 1) ? themeColor : primaryColor);
        // eq changes are flagged by bits 2 and 3
        eqButton.setTextColor((changeFlags & 0xc) != 0 ? themeColor : primaryColor);
    }

    public void refreshParams(EffectManager effectManager) {
        // fx panel: enabled state and selected effect type
        if (fxPanel != null) {
            EffectManager fxEffects = fxPanel.effectModel;
            // The lock button mirrors enable_fx (false when unset), and the board's lock follows
            // the button, so both stay in step.
            boolean fxEnabled = fxEffects.preferences.getBoolean("enable_fx", false);
            ImageView fxSwitch = fxPanel.lockButton;
            fxSwitch.setSelected(fxEnabled);
            fxPanel.boardView.setLocked(fxSwitch.isSelected());
            // Finds the position whose key equals the stored type (5 when unset); if no key
            // matches, currentIndex keeps its old value.
            int selectedType = fxEffects.preferences.getInt("select_fx_effect_type", 5);
            SparseIntArray effectTypes = fxPanel.fxNameResIds;
            for (int i = 0; i < effectTypes.size(); i++) {
                if (effectTypes.keyAt(i) == selectedType) {
                    fxPanel.currentIndex = i;
                    break;
                }
            }
            fxPanel.showEffect(false);
        }

        // eq panel: band levels
        if (eqPanel != null) {
            EffectManager eqEffects = eqPanel.effectModel;
            // Bands come back low, mid, high, so they map in reverse onto seek bars 1 to 3. Each
            // 0..1 value is scaled by the bar's max and truncated, e.g. 0.456 with max 100 gives
            // 45.
            float[] bands = eqEffects.getValues(1);
            CustomSeekBar highBar = eqPanel.bandSeekBar1;
            highBar.setProgress((int) (bands[2] * highBar.getMax()));
            CustomSeekBar midBar = eqPanel.bandSeekBar2;
            midBar.setProgress((int) (bands[1] * midBar.getMax()));
            CustomSeekBar lowBar = eqPanel.bandSeekBar3;
            lowBar.setProgress((int) (bands[0] * lowBar.getMax()));
            // The filter is the first value of group 2 and uses the same scaling onto the fourth
            // bar.
            float filterValue = eqEffects.getValues(2)[0];
            CustomSeekBar filterBar = eqPanel.bandSeekBar4;
            filterBar.setProgress((int) (filterValue * filterBar.getMax()));
        }
    }

    /**
     * true clears all tool buttons, hides the turntable and shows the sampler, creating it on
     * first use. false only reattaches the turntable.
     */
    public void selectPanel(boolean select) {
        if (select) {
            eqButton.setSelected(false);
            fxButton.setSelected(false);
            loopButton.setSelected(false);
            cuesButton.setSelected(false);
            rotatePanel.setViewAttached(false, true);

            if (samplerPanel == null)
                samplerPanel = new SamplesPanel(activity, container, left);
            samplerPanel.setViewAttached(true, true);
        } else {
            rotatePanel.setViewAttached(true, true);
        }
    }

    public void resetSelection() {
        // turntable is already shown
        if (rotatePanel.view.getParent() == rotatePanel.container) return;
        eqButton.setSelected(false);
        fxButton.setSelected(false);
        loopButton.setSelected(false);
        cuesButton.setSelected(false);
        rotatePanel.setViewAttached(true, true);
    }

    @Override
    public void onClick(View view) {
        // Tapping the button that is already selected turns it off and returns to the turntable
        // instead of reopening its panel.
        if (view.isSelected()) {
            view.setSelected(false);
            rotatePanel.setViewAttached(true, true);
            return;
        }
        // Exactly one tool button ends up selected; the other three are cleared.
        eqButton.setSelected(view == eqButton);
        fxButton.setSelected(view == fxButton);
        loopButton.setSelected(view == loopButton);
        cuesButton.setSelected(view == cuesButton);
        // Clears the sampler button so it is not shown as selected while a tool panel has the
        // container.
        if (activePanel != null) activePanel.samplerButton.setSelected(false);
        rotatePanel.setViewAttached(false, true);

        if (view == fxButton) {
            if (fxPanel == null)
                fxPanel = new FxPanel(activity, container, left);
            fxPanel.setViewAttached(true, true);
        } else if (view == eqButton) {
            if (eqPanel == null)
                eqPanel = new EqualizerPanel(activity, container, left);
            eqPanel.setViewAttached(true, true);
        } else if (view == loopButton) {
            if (loopPanel == null)
                loopPanel = new LoopPanel(activity, container, left);
            loopPanel.setViewAttached(true, true);
        } else if (view == cuesButton) {
            if (cuesPanel == null)
                cuesPanel = new CuesPage(activity, container, left);
            cuesPanel.setViewAttached(true, true);
        }
    }
}
