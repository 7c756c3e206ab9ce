/*
 * Drives one deck's selectable effect: a name label with previous and next arrows and a popup
 * picker, a lock toggle, and a board whose point shows the effect's first two values. fxNameResIds
 * maps effect type numbers to name strings, and currentIndex is a position in that map, not a
 * type. The constructor restores the saved type and only displays it. Arrow taps wrap currentIndex
 * and call showEffect(true), which also selects the type in the EffectManager and saves it. The
 * lock tap flips the button, the board lock and the manager's effect state together.
 */
package app.effect.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.prefs.PreferenceStore;
import app.effect.EffectManager;
import app.effect.PlayerManager;
import app.menu.FxPopup;
import app.util3.ContextUtils;
import app.util3.LogUtils;
import app.util3.StateDrawableFactory;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.view.FxBoardView;

import dj.music.mix.audio.effect.mixer.R;

public final class FxPanel
extends ContainerPanel<MainActivity>
implements View.OnClickListener,
FxBoardView.OnFxBoardListener {
    public final FxBoardView boardView;
    public final EffectManager effectModel;
    /**
     * Receives a copy of the shown effect's values; arraycopy copies the full length from
     * getValues into this two-slot array, so more than two values would throw an
     * IndexOutOfBoundsException.
     */
    public final float[] fxParams = new float[2];
    public final TextView fxNameText;
    public final ImageView lockButton;
    public final View nameLayout;
    /**
     * SparseIntArray keeps keys in ascending order, so whatever the put order, indices 0 to 6 hold
     * types 5, 6, 7, 9, 10, 11 and 12.
     */
    public final SparseIntArray fxNameResIds = new SparseIntArray();
    /**
     * Position in fxNameResIds, kept within 0 to size minus 1 by the wrap steps in onClick.
     */
    public int currentIndex;
    public boolean pending;

    public FxPanel(MainActivity activity, ViewGroup viewGroup, boolean bl) {
        // Left and right decks use different layouts; bl also picks channel 0 or 1.
        super(activity, viewGroup, bl ? R.layout.activity_main_fx_layout_left : R.layout.activity_main_fx_layout_right, bl);
        this.effectModel = PlayerManager.getInstance().getChannel(bl ? 0 : 1).effectManager;
        this.nameLayout = this.view.findViewById(R.id.fx_name_layout);
        this.view.findViewById(R.id.fx_previous).setOnClickListener(this);
        this.view.findViewById(R.id.fx_next).setOnClickListener(this);
        this.fxNameText = (TextView) this.view.findViewById(R.id.fx_name);
        this.fxNameText.setOnClickListener(this);
        this.lockButton = (ImageView) this.view.findViewById(R.id.fx_lock);
        this.lockButton.setOnClickListener(this);
        // The lock icon's tint follows its selected state, built from a fixed color and the side's
        // theme color.
        ImageViewCompat.setImageTintList(this.lockButton, StateDrawableFactory.createSelectedColorList(1728053247, ContextUtils.getColorCompat(activity, bl ? R.color.theme_color_left : R.color.theme_color_right)));
        // Button, board lock and preference start in agreement: the button reads enable_fx and the
        // board then copies the button.
        this.lockButton.setSelected(this.effectModel.preferences.getBoolean("enable_fx", false));
        this.boardView = (FxBoardView) this.view.findViewById(R.id.FxBoardView);
        this.boardView.setOnFxBoardListener(this);
        this.boardView.setLocked(this.lockButton.isSelected());
        this.fxNameResIds.put(6, R.string.fx_echo);
        this.fxNameResIds.put(5, R.string.fx_auto_wah);
        this.fxNameResIds.put(11, R.string.fx_phaser);
        this.fxNameResIds.put(10, R.string.fx_chorus);
        this.fxNameResIds.put(9, R.string.fx_reverb);
        this.fxNameResIds.put(7, R.string.fx_damp);
        this.fxNameResIds.put(12, R.string.fx_rotate);
        // The saved type defaults to 5. If the saved key is not in the map, the loop leaves
        // currentIndex at 0, which is type 5 by the ascending key order, so the default and the
        // fallback match.
        int n = this.effectModel.preferences.getInt("select_fx_effect_type", 5);
        for (int i = 0; i < this.fxNameResIds.size(); ++i) {
            if (this.fxNameResIds.keyAt(i) != n) continue;
            this.currentIndex = i;
            break;
        }
        // false, so the constructor only displays the restored effect, without reselecting it in
        // the manager or writing the preference again.
        this.showEffect(false);
    }

    /**
     * Shows the effect at currentIndex and puts the board point at its first two values, so
     * getValues must return at least two. Only with bl true does the manager switch to the shown
     * effect (on if the FX is on) and the type get saved.
     */
    public final void showEffect(boolean bl) {
        int n = this.currentIndex;
        SparseIntArray sparseIntArray = this.fxNameResIds;
        // n2 is the effect type and n, reused after serving as the index, becomes the name string
        // id.
        int n2 = sparseIntArray.keyAt(n);
        n = sparseIntArray.valueAt(this.currentIndex);
        this.fxNameText.setText(n);
        EffectManager effectManager = this.effectModel;
        float[] fArray = effectManager.getValues(n2);
        System.arraycopy(fArray, 0, this.fxParams, 0, fArray.length);
        boolean bl2 = LogUtils.DEBUG;
        float f = fArray[0];
        float f2 = fArray[1];
        FxBoardView fxBoardView = this.boardView;
        // The board position is written straight into its fields, and invalidate() requests a
        // redraw with the new point.
        fxBoardView.positionX = f;
        fxBoardView.positionY = f2;
        fxBoardView.invalidate();
        if (bl) {
            PreferenceStore preferences = effectManager.preferences;
            // The manager switches to type n2, enabled only when enable_fx is true, and the type
            // is saved under select_fx_effect_type so the next construction restores it.
            effectManager.selectEffect(n2, preferences.getBoolean("enable_fx", false));
            preferences.putInt(n2, "select_fx_effect_type");
        }
    }

    @Override
    public final void onClick(View view) {
        // Views are dispatched by id; an id matching none of the four branches does nothing.
        int n = view.getId();
        SparseIntArray sparseIntArray = this.fxNameResIds;
        FxBoardView fxBoardView = this.boardView;
        if (n != R.id.fx_previous) {
            if (n != R.id.fx_next) {
                if (n != R.id.fx_name) {
                    if (n == R.id.fx_lock) {
                        // n becomes 1 when the button was unselected, so one tap sets the button,
                        // the board lock and the manager state to the same new value.
                        n = this.lockButton.isSelected() ? 0 : 1;
                        this.lockButton.setSelected(n != 0);
                        fxBoardView.setLocked(n != 0);
                        this.effectModel.setEffectState(n != 0, true);
                    }
                } else {
                    // The popup height covers the board plus its surrounding margins
                    float f = fxBoardView.getHeight();
                    MainActivity activity = this.activity;
                    float f2 = activity.getResources().getDimension(R.dimen.fx_board_margin_top) + f;
                    // Sizes are summed as floats and then truncated: a board height of 300.0 with
                    // dimensions of 12.5 and 8.0 gives 320.
                    int n2 = (int)(activity.getResources().getDimension(R.dimen.fx_layout_padding_v) + f2);
                    View view2 = this.nameLayout;
                    // The popup gets this panel, the type map and the current index, is as wide as
                    // the name layout, and is shown against that layout.
                    new FxPopup(activity, this, sparseIntArray, this.currentIndex, view2.getWidth(), n2).show2(view2);
                }
            } else {
                // Next wraps from the last index to 0, so 6 goes back to 0 with seven entries,
                // then the new effect is applied and saved.
                if (++this.currentIndex >= sparseIntArray.size()) {
                    this.currentIndex = 0;
                }
                this.showEffect(true);
            }
        } else {
            // Previous wraps from 0 to size minus 1, so 0 becomes 6 with seven entries.
            if (--this.currentIndex < 0) {
                this.currentIndex = sparseIntArray.size() - 1;
            }
            this.showEffect(true);
        }
    }
}
