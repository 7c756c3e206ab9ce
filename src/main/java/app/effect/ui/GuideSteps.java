/*
 * Supplies the steps of the mixer's first-run tutorial to a GuideController and wires up the skip
 * control. The constructor finds the main screen's regions, builds the controller with this object
 * as its step provider, and hides it. It opens the tutorial intro dialog only while the
 * show_tutorial_guide preference is true, which is the default. getStep maps indices 0 to 12 to
 * target views and returns null for any other index. onFinish clears the preference, so the
 * constructor's check no longer opens the dialog, and then shows the dialog with false.
 */
package app.effect.ui;

import android.view.View;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.view.guide.GuideController;
import com.prisario.mix.view.guide.GuideTapView;
import com.prisario.mix.view.guide.TapArrowView;

import app.core.LocalPreference;
import app.dialog3.TutorialGuideDialog;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import ui.ArrowDirection;
import ui.ShapeType;
import ui.ViewItem;
import dj.music.mix.audio.effect.mixer.R;

public final class GuideSteps implements GuideController.StepProvider {
    public final GuideController guideController;
    public final MainActivity activity;
    /**
     * Screen regions that getStep searches for each step's target view.
     */
    public final View root, topLayout, leftContainer, rightContainer, centerLayout, bottomLayout
            , bottomLeftLayout, bottomRightLayout;

    public GuideSteps(MainActivity activity, View root) {
        this.activity = activity;
        this.root = root;
        topLayout = root.findViewById(R.id.top_layout);

        View middle = root.findViewById(R.id.activity_main_middle_layout);
        // Each deck's panel container inside the middle layout; the scratch and sampler steps look
        // their targets up here.
        leftContainer = middle.findViewById(R.id.activity_main_layout_left)
                .findViewById(com.google.android.material.R.id.container);
        rightContainer = middle.findViewById(R.id.activity_main_layout_right)
                .findViewById(com.google.android.material.R.id.container);
        centerLayout = middle.findViewById(R.id.center_layout);

        bottomLayout = root.findViewById(R.id.bottom_layout);
        bottomLeftLayout = bottomLayout.findViewById(R.id.bottom_layout_left);
        bottomRightLayout = bottomLayout.findViewById(R.id.bottom_layout_right);

        View guideTapContainer = root.findViewById(R.id.guide_tap_container);
        View skipView = guideTapContainer.findViewById(R.id.skip_view);
        // Rounded ripple background with a 4 dp corner radius, converted to pixels for this
        // screen.
        skipView.setBackground(DrawableFactory.createRippleRoundRect(DensityUtil.dp2px(activity, 4.0F),
                -11244619, 872415231));
        // The skip listener gets this object, so it can reach the controller and the activity.
        skipView.setOnClickListener(new TutorialClickListener(this));

        GuideTapView guideTapView = guideTapContainer.findViewById(R.id.guide_tap_view);
        TapArrowView arrowView = guideTapContainer.findViewById(R.id.arrow_view);
        guideController = new GuideController(activity, guideTapContainer, guideTapView, arrowView);
        // Gives step labels a minimum height of 48 dp, converted to pixels.
        guideController.defaultTextMinHeight = DensityUtil.dp2px(activity, 48.0F);
        // Set before dismiss so the controller can ask this object for steps as soon as it is
        // started.
        guideController.stepProvider = this;
        // Hidden at once so the guide overlay starts out invisible.
        guideController.dismiss();

        if (LocalPreference.getInstance().getBoolean("show_tutorial_guide", true))
            TutorialGuideDialog.newInstance(true).show(activity.getSupportFragmentManager(), null);
        com.android.billingclient.api.u_2.b = false;
    }

    @Override
    public void onFinish() {
        com.android.billingclient.api.u_2.b = false;
        // The preference is cleared before the closing dialog is shown, so a restart does not open
        // the intro dialog again.
        LocalPreference.getInstance().putBoolean("show_tutorial_guide", false);
        TutorialGuideDialog.newInstance(false).show(activity.getSupportFragmentManager(), null);
    }

    @Override
    public ViewItem getStep(int index) {
        ViewItem viewItem = null;
        if (index == 0) {
            viewItem = new ViewItem();
            viewItem.view = centerLayout.findViewById(R.id.add_music_left);
            viewItem.visible = true;
            // The arrow direction is stored in the item's listener field.
            viewItem.listener = ArrowDirection.BOTTOM;
            viewItem.label = activity.getString(R.string.mixer_guide_step_add_song_a);
        } else if (1 == index) {
            viewItem = new ViewItem();
            viewItem.view = centerLayout.findViewById(R.id.add_music_left);
            viewItem.position = 1000;
        } else if (2 == index) {
            viewItem = new ViewItem();
            viewItem.view = centerLayout.findViewById(R.id.add_music_right);
            viewItem.visible = true;
            viewItem.listener = ArrowDirection.BOTTOM;
            viewItem.label = activity.getString(R.string.mixer_guide_step_add_song_b);
        } else if (3 == index) {
            viewItem = new ViewItem();
            viewItem.view = centerLayout.findViewById(R.id.add_music_right);
            viewItem.position = 1000;
        } else if (4 == index) {
            viewItem = new ViewItem();
            viewItem.view = bottomLeftLayout.findViewById(R.id.play_pause);
            viewItem.visible = true;
            viewItem.listener = ArrowDirection.TOP;
            viewItem.label = activity.getString(R.string.mixer_guide_step_play_song_a);
        } else if (5 == index) {
            viewItem = new ViewItem();
            viewItem.view = leftContainer.findViewById(R.id.play_rotate);
            // The scratch step marks the disc with a circular shape instead of the default one.
            viewItem.options = ShapeType.CIRCULAR;
            viewItem.visible = true;
            viewItem.enabled = true;
            viewItem.listener = ArrowDirection.RIGHT;
            viewItem.label = activity.getString(R.string.mixer_guide_step_scratch);
        } else if (6 == index) {
            viewItem = new ViewItem();
            viewItem.view = bottomRightLayout.findViewById(R.id.play_pause);
            viewItem.visible = true;
            viewItem.listener = ArrowDirection.TOP;
            viewItem.label = activity.getString(R.string.mixer_guide_step_play_song_b);
        } else if (7 == index) {
            viewItem = new ViewItem();
            // The sync step points at the left sync control in the center layout.
            viewItem.view = centerLayout.findViewById(R.id.sync_left);
            viewItem.visible = true;
            viewItem.listener = ArrowDirection.TOP;
            viewItem.label = activity.getString(R.string.mixer_guide_step_sync);
        } else if (8 == index) {
            viewItem = new ViewItem();
            viewItem.view = topLayout.findViewById(R.id.record_layout);
            viewItem.visible = true;
            viewItem.listener = ArrowDirection.BOTTOM;
            viewItem.label = activity.getString(R.string.mixer_guide_step_record);
        } else if (9 == index) {
            viewItem = new ViewItem();
            viewItem.view = bottomLayout.findViewById(R.id.seekbar_cross);
            viewItem.visible = true;
            viewItem.enabled = true;
            viewItem.listener = ArrowDirection.TOP;
            viewItem.label = activity.getString(R.string.mixer_guide_step_crossfader);
        } else if (10 == index) {
            viewItem = new ViewItem();
            viewItem.view = bottomRightLayout.findViewById(R.id.sampler);
            viewItem.visible = true;
            viewItem.listener = ArrowDirection.TOP;
            viewItem.label = activity.getString(R.string.mixer_guide_step_sampler);
        } else if (11 == index) {
            viewItem = new ViewItem();
            viewItem.view = bottomRightLayout.findViewById(R.id.sampler);
            viewItem.position = 500;
        } else if (12 == index) {
            // Step 12 needs the viewPager inside the right deck's container; while it is absent,
            // the step is null instead of pointing at a missing view.
            View pagerView = rightContainer.findViewById(R.id.viewPager);
            if (pagerView == null) return null;
            viewItem = new ViewItem();
            viewItem.view = pagerView.findViewById(R.id.samples_1);
            viewItem.visible = true;
            viewItem.listener = ArrowDirection.LEFT;
            viewItem.label = activity.getString(R.string.mixer_guide_step_try_it);
        }
        return viewItem;
    }
}
