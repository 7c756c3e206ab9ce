/*
 * Runs a step-by-step tutorial overlay on the beat screen through a GuideController that asks this
 * class for each step. The constructor styles and wires the skip view, creates the controller
 * dismissed, and opens the tutorial dialog while the show_tutorial_guide preference is true.
 * getStep serves indexes 0 to 9. Four pad rows each get a tip step followed by a waiting step,
 * then the play/pause and library buttons in the title bar follow. Skipping or finishing writes
 * false to that preference, so the dialog no longer opens on construction; finishing also opens
 * the dialog with false.
 */
package app.zenmevia.ui2;

import android.view.View;

import com.android.billingclient.api.u_2;
import com.prisario.zenmevia.activity.ZenmeViaActivity;
import com.prisario.mix.view.guide.GuideController;
import com.prisario.mix.view.guide.GuideTapView;
import com.prisario.mix.view.guide.TapArrowView;

import app.audio.ZenmeViaEngine;
import base.ContextHolder;
import app.dialog3.TutorialGuideDialog;
import app.beat.BeatPreference;
import ui.ArrowDirection;
import ui.ViewItem;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;

import dj.music.mix.audio.effect.mixer.R;

public final class ZenmeViaGuide extends ContextHolder implements GuideController.StepProvider {
    public final View mainLayout;
    public final View titleLayout;
    public final GuideController guide;

    public ZenmeViaGuide(ZenmeViaActivity activity, View contentView) {
        super(activity);
        mainLayout = contentView.findViewById(R.id.main_layout);
        titleLayout = contentView.findViewById(R.id.title_layout);
        View tapContainer = contentView.findViewById(R.id.guide_tap_container);
        View skip_view = tapContainer.findViewById(R.id.skip_view);
        // The 4dp size is converted to pixels for the screen density before it reaches the ripple
        // drawable.
        skip_view.setBackground(DrawableFactory.createRippleRoundRect(
                DensityUtil.dpToPx(activity, 4.0f), -11244619, 872415231));
        skip_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickView) {
                // Skip sets u_2.c to false, hides the guide and turns off the tutorial preference,
                // the same writes that onFinish makes.
                u_2.c = false;
                ZenmeViaGuide.this.guide.dismiss();
                BeatPreference.getInstance().putBoolean("show_tutorial_guide", false);
            }
        });
        GuideTapView guideTapView = tapContainer.findViewById(R.id.guide_tap_view);
        TapArrowView arrowView = tapContainer.findViewById(R.id.arrow_view);
        guide = new GuideController(activity, tapContainer, guideTapView, arrowView);
        // A minimum label height of 48dp, converted to pixels.
        guide.defaultTextMinHeight = DensityUtil.dpToPx(activity, 48.0f);
        // The provider is attached before the first dismiss, and the guide starts hidden, so
        // nothing shows until the controller is started.
        guide.stepProvider = this;
        guide.dismiss();
        // The default of true means the dialog opens whenever the key was never written.
        if (BeatPreference.getInstance().getBoolean("show_tutorial_guide", true)) {
            TutorialGuideDialog.newInstance(true).show(((ZenmeViaActivity) context).getSupportFragmentManager(), null);
        }
        // Runs whether or not the dialog was shown.
        u_2.c = false;
    }

    @Override
    public final void onFinish() {
        u_2.c = false;
        BeatPreference.getInstance().putBoolean("show_tutorial_guide", false);
        // Unlike skip, finishing opens the dialog again, passing false instead of true.
        TutorialGuideDialog.newInstance(false).show(((ZenmeViaActivity) context).getSupportFragmentManager(), null);
    }

    @Override
    public final ViewItem getStep(int index) {
        // RIGHT serves steps 0 to 7; the final else switches to BOTTOM for title-bar steps 8 and
        // 9.
        ArrowDirection placement = ArrowDirection.RIGHT;
        ZenmeViaActivity activity = (ZenmeViaActivity) context;
        // even steps point at a pad row with a tip, odd steps wait on the same row
        if (index == 0) {
            // A tip step fills view, visible, listener with the arrow direction, label and
            // selected. The odd step after it sets only view and position 3000 on the same row.
            View view = mainLayout.findViewById(R.id.a_2);
            ViewItem item = new ViewItem();
            item.view = view;
            item.visible = true;
            item.listener = placement;
            item.label = activity.getString(R.string.beat_guide_step_drums);
            item.selected = true;
            return item;
        } else if (1 == index) {
            View view = mainLayout.findViewById(R.id.a_2);
            ViewItem item = new ViewItem();
            item.view = view;
            item.position = 3000;
            return item;
        } else if (2 == index) {
            View view = mainLayout.findViewById(R.id.b_2);
            ViewItem item = new ViewItem();
            item.view = view;
            item.visible = true;
            item.listener = placement;
            item.label = activity.getString(R.string.beat_guide_step_keys);
            item.selected = true;
            return item;
        } else if (3 == index) {
            View view = mainLayout.findViewById(R.id.b_2);
            ViewItem item = new ViewItem();
            item.view = view;
            item.position = 3000;
            return item;
        } else if (4 == index) {
            View view = mainLayout.findViewById(R.id.f_2);
            ViewItem item = new ViewItem();
            item.view = view;
            item.visible = true;
            item.listener = placement;
            item.label = activity.getString(R.string.beat_guide_step_bass);
            item.selected = true;
            return item;
        } else if (5 == index) {
            View view = mainLayout.findViewById(R.id.f_2);
            ViewItem item = new ViewItem();
            item.view = view;
            item.position = 3000;
            return item;
        } else if (6 == index) {
            // The label comes from tracks[3].filePath. Exactly "Lead" gives the lead text; any
            // other value, null included, gives the synth text.
            String name = ZenmeViaEngine.getInstance().tracks[3].filePath;
            View view = mainLayout.findViewById(R.id.d_2);
            ViewItem item = new ViewItem();
            item.view = view;
            item.visible = true;
            item.listener = placement;
            item.label = activity.getString("Lead".equals(name) ? R.string.beat_guide_step_lead : R.string.beat_guide_step_synth);
            item.selected = true;
            return item;
        } else if (7 == index) {
            View view = mainLayout.findViewById(R.id.d_2);
            ViewItem item = new ViewItem();
            item.view = view;
            item.position = 3000;
            return item;
        } else {
            // Steps 8 and 9 leave selected unset, unlike the pad tip steps.
            placement = ArrowDirection.BOTTOM;
            if (8 == index) {
                View view = titleLayout.findViewById(R.id.beat_play_pause);
                ViewItem item = new ViewItem();
                item.view = view;
                item.visible = true;
                item.listener = placement;
                item.label = activity.getString(R.string.beat_guide_step_stop);
                return item;
            } else if (9 == index) {
                View view = titleLayout.findViewById(R.id.menu_library);
                ViewItem item = new ViewItem();
                item.view = view;
                item.visible = true;
                item.listener = placement;
                item.label = activity.getString(R.string.beat_guide_step_open_library);
                return item;
            }
        }
        // Any index outside 0 to 9 yields null.
        return null;
    }
}
