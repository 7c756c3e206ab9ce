/*
 * Runs a twelve-pad rhythm lesson on top of the shared LessonController, which is the object held
 * in SamplerManager's router. setupViews loads or resumes a tutorial, binds the pads, paints them
 * from the controller's slots and only then registers itself on the controller. Each pad tap is
 * checked against the score tracker's current step, and the tracker's cursor advances once every
 * key of that step has been pressed. The Listen button hands the lesson's steps to the rhythm
 * player for playback instead. The controller's integer state picks the screen layout through
 * updateState: in states 0 and 1 the pads accept taps, and in states 2 and 3 they do not.
 */
package com.prisario.cynelix.activity;

import app.cynelix.lesson.LessonController;
import app.cynelix.lesson.RhythmPlayer;
import app.cynelix.lesson.RhythmStep;
import app.cynelix.lesson.SamplerSlot;
import app.cynelix.lesson.ScoreTracker;
import app.cynelix.model.PlaybackController;
import app.cynelix.model.SamplerManager;
import app.cynelix.model.SoundPlayer;
import app.cynelix.sampler.NightGrooveGroup;
import app.cynelix.sampler.PadColors;
import app.score.AppUtils;
import app.util3.CollectionUtils;
import app.util3.StatusBarUtils;
import res.DrawableLoader;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.cynelix.activity.base.BaseActivity;
import com.prisario.cynelix.entity.KeyColor;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.entity.SamplerItem;
import com.prisario.cynelix.model.core.Scene;
import com.prisario.cynelix.view.CyneLixLayout;
import com.prisario.cynelix.view.LessonPadButton;
import com.prisario.cynelix.view.LessonProgressView;
import com.prisario.cynelix.view.ListenView;
import com.prisario.cynelix.view.PadButtonBase;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;
import java.util.HashSet;

public class LessonActivity extends BaseActivity implements View.OnClickListener, CyneLixLayout.OnPadButtonClickListener, LessonProgressView.Callback {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Set in setupViews and null before that, which is why onStop and onActivityResult check it;
     * it is the same object as SamplerManager.getInstance().router, whose activity link onDestroy
     * clears.
     */
    public LessonController controller;

    public TextView titleView;
    public LessonProgressView progressView;
    public ListenView listenView;
    public TextView listenText;
    public ImageView playIcon;
    public TextView playText;

    /**
     * Holds exactly twelve pads, filled from pad_1 to pad_12 in setupViews, so slot i drives
     * button i. Entries stay null until then, so clearPadTabs, setPadsClickable and highlightStep
     * must not run earlier.
     */
    public final LessonPadButton[] padButtons = new LessonPadButton[12];

    /**
     * Puts tab index -1 on every pad; highlightStep calls this first so marks from the previous
     * step never linger.
     */
    public final void clearPadTabs() {
        for (LessonPadButton padButton : padButtons) {
            padButton.setTabIndex(-1);
        }
    }

    /**
     * Repaints the title and every pad from controller.slots. The index given to each button here
     * is the keyIndex that onPadButtonClick later reads back.
     */
    public final void refreshPads() {
        titleView.setText(AppUtils.lessonTitle(this, controller.tutorialIndex));
        SamplerSlot[] slots = controller.slots;
        // A single tab drawable is loaded once and shared by all pads.
        Drawable tabDrawable = DrawableLoader.getDrawable(this, R.drawable.tab);
        // Stops at the shorter of the two arrays: with fewer than twelve slots the remaining pads
        // keep their previous look, and slots past twelve are ignored.
        for (int i = 0; i < padButtons.length && i < slots.length; i++) {
            SamplerSlot slot = slots[i];
            // getClickImage is called on this color even for inactive slots, so findColor must
            // return non-null for every slot name.
            KeyColor color = PadColors.findColor(slot.name);
            LessonPadButton button = padButtons[i];
            button.setIndex(i);
            button.setEnabled(slot.active);
            button.setBackgroundResource(slot.active ? color.getBackground() : R.drawable.pad_empty);
            button.setClickDrawableResource(color.getClickImage());
            button.setTabDrawable(tabDrawable);
        }
    }

    /**
     * Marks the pads of one step; a null step only clears the marks. Mode 0 marks just the keys
     * not yet pressed. Any other mode marks all keys and also animates them when bit 2 is set:
     * mode 1 only marks, while modes 2 and 3 mark and animate.
     */
    public final void highlightStep(RhythmStep step, int mode) {
        clearPadTabs();
        if (step == null) {
            return;
        }
        int[] keyIndices = step.keyIndices;
        if (mode == 0) {
            // Only mark the keys of the step that are still waiting to be pressed
            for (int keyIndex : keyIndices) {
                // Key indices outside 0..11 are skipped, so a step that names a missing pad cannot
                // throw.
                if (!step.pressedKeys.contains(keyIndex) && keyIndex >= 0 && keyIndex < padButtons.length) {
                    padButtons[keyIndex].setTabIndex(keyIndex);
                }
            }
        } else {
            for (int keyIndex : keyIndices) {
                if (keyIndex >= 0 && keyIndex < padButtons.length) {
                    if ((mode & 2) != 0) {
                        padButtons[keyIndex].runClickAnimation();
                    }
                    padButtons[keyIndex].setTabIndex(keyIndex);
                }
            }
        }
    }

    /**
     * Maps the controller state onto the controls; every branch resets progress to 0, and a value
     * other than 0 to 3 leaves the screen unchanged.
     */
    public final void updateState(int state) {
        if (state == 0) {
            progressView.setPlaying(false);
            progressView.setProgress(0);
            listenView.setShine(false);
            listenView.setSelected(false);
            listenText.setText(R.string.listen);
            playIcon.setSelected(true);
            playText.setText(R.string.play);
            setPadsClickable(true);
        } else if (state == 1) {
            progressView.setPlaying(true);
            progressView.setProgress(0);
            listenView.setShine(false);
            listenView.setSelected(false);
            listenText.setText(R.string.listen);
            playIcon.setSelected(true);
            playText.setText(R.string.playing);
            setPadsClickable(true);
        } else if (state == 2) {
            progressView.setPlaying(true);
            progressView.setProgress(0);
            listenView.setShine(false);
            listenView.setSelected(true);
            listenText.setText(R.string.listening);
            playIcon.setSelected(false);
            playText.setText(R.string.play);
            // States 2 and 3 drop all marks and block pad taps.
            clearPadTabs();
            setPadsClickable(false);
        } else if (state == 3) {
            progressView.setPlaying(false);
            progressView.setProgress(0);
            listenView.setShine(true);
            listenView.setSelected(true);
            listenText.setText(R.string.listen);
            playIcon.setSelected(false);
            playText.setText(R.string.play);
            clearPadTabs();
            setPadsClickable(false);
        }
    }

    public final void setPadsClickable(boolean clickable) {
        for (LessonPadButton button : padButtons) {
            button.setClickable(clickable);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 11111 is handled. A RESULT_OK with data loads the tutorial in its
        // KEY_INDEX extra (-1 when absent), as ScoreActivity's Next button sets; any other outcome
        // calls restartIfPaused.
        if (requestCode == 11111 && controller != null) {
            if (resultCode == RESULT_OK && data != null) {
                int newIndex = data.getIntExtra("KEY_INDEX", -1);
                controller.loadTutorial(newIndex);
            } else {
                controller.restartIfPaused();
            }
        }
    }

    @Override
    public final void onPadButtonClick(PadButtonBase padButton) {
        // Playback is stopped and reset before the state check, so even a tap ignored in state 2
        // or 3 halts it.
        PlaybackController.getInstance().stop();
        PlaybackController.getInstance().init();

        LessonController lessonController = controller;
        int keyIndex = padButton.getIndex();
        int state = lessonController.state;
        if (state == 2 || state == 3) {
            return;
        }
        ScoreTracker tracker = lessonController.scoreTracker;
        if (state == 0) {
            // The first tap starts the lesson and its timer
            lessonController.state = 1;
            lessonController.selectedIndex = System.currentTimeMillis();
            RhythmPlayer player = lessonController.rhythmPlayer;
            // Clearing the player's steps and its pending callback cuts off any Listen playback
            // still running.
            player.steps.clear();
            player.handler.removeCallbacks(player);
            // startTime is the base for tracker.offset below; posting again after removeCallbacks
            // keeps exactly one timer, due remainingTime ms from now.
            tracker.startTime = System.currentTimeMillis();
            tracker.hits = 0;
            tracker.hitCount = 0;
            tracker.offset = 0;
            Handler handler = tracker.handler;
            handler.removeCallbacks(tracker);
            handler.postDelayed(tracker, tracker.remainingTime);
            lessonController.updateState(lessonController.state);
        }
        ArrayList<RhythmStep> steps = tracker.steps;
        // Example: current step keys {3, 5}. Tapping 3 records {3}, and since size 1 is less than
        // 2 the cursor stays; tapping 5 makes size 2, so the cursor moves on.
        if (!CollectionUtils.isOutOfBounds(tracker.cursor, steps)) {
            RhythmStep currentStep = steps.get(tracker.cursor);
            int[] keyIndices = currentStep.keyIndices;
            int count = keyIndices.length;
            boolean matched = false;
            for (int i = 0; i < count; i++) {
                if (keyIndex == keyIndices[i]) {
                    HashSet<Integer> pressedKeys = currentStep.pressedKeys;
                    // Because this is a set, tapping 3 twice still leaves size 1, although
                    // hitCount counts both taps.
                    pressedKeys.add(keyIndex);
                    tracker.hitCount++;
                    // Move on once every key of the step has been pressed
                    if (pressedKeys.size() == currentStep.keyIndices.length) {
                        if (!CollectionUtils.isOutOfBounds(++tracker.cursor, steps)) {
                            currentStep = steps.get(tracker.cursor);
                        } else {
                            currentStep = null;
                        }
                    }
                    // Milliseconds since the lesson's first tap.
                    tracker.offset = (int) (System.currentTimeMillis() - tracker.startTime);
                    LessonController stepListener = tracker.controller;
                    if (stepListener != null) {
                        // Receives the next step when the cursor advanced, null after the last
                        // step, and otherwise the same step.
                        stepListener.playStep(currentStep, 0);
                    }
                    matched = true;
                    break;
                }
            }
            if (!matched) {
                // hits counts taps that match no key of the current step, including taps made
                // after the last step.
                tracker.hits++;
            }
        } else {
            tracker.hits++;
        }
        // The slot's sound plays on every tap in range whose slot has an item, whether or not the
        // tap matched.
        if (keyIndex >= 0 && keyIndex < lessonController.slots.length) {
            SamplerItem item = lessonController.slots[keyIndex].item;
            if (item != null) {
                SoundPlayer.getInstance().play(item.getPath());
            }
        }
    }

    @Override
    public final void onDestroy() {
        // This router is the same object as controller, so the controller drops its reference to
        // this activity before it is destroyed.
        SamplerManager.getInstance().router.activity = null;
        super.onDestroy();
    }

    @Override
    public final void onStop() {
        if (controller != null) {
            controller.restartIfPaused();
        }
        super.onStop();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_lesson;
    }

    @Override
    public final void setupViews(View mainView, Bundle savedInstanceState) {
        // The controller outlives this activity because it comes from the SamplerManager
        // singleton.
        controller = SamplerManager.getInstance().router;

        // A fresh start loads the tutorial from the intent; after recreation the controller
        // already holds it, so only restartIfPaused is called.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            // A missing intent or extra falls back to tutorial 0.
            int tutorialIndex = intent == null ? 0 : intent.getIntExtra("KEY_INDEX", 0);
            controller.loadTutorial(tutorialIndex);
        } else {
            controller.restartIfPaused();
        }

        StatusBarUtils.adjustViewHeightForStatusBar(mainView.findViewById(R.id.status_bar_space));
        View titleLayout = mainView.findViewById(R.id.title_layout);
        titleView = titleLayout.findViewById(R.id.title);
        TextView titleSubtitle = titleLayout.findViewById(R.id.subtitle);
        SamplerGroup group = SamplerManager.getInstance().group;
        if (group == null) {
            // Falls back to NightGrooveGroup.nightGroove when no group is set, so the subtitle
            // always has a name.
            group = NightGrooveGroup.nightGroove;
        }
        titleSubtitle.setText(group.getName());
        titleLayout.findViewById(R.id.menu_back).setOnClickListener(this);
        titleLayout.findViewById(R.id.done).setOnClickListener(this);

        View controlLayout = mainView.findViewById(R.id.control_layout);
        View listenView = controlLayout.findViewById(R.id.listen);
        View playButton = controlLayout.findViewById(R.id.play);
        View sceneButton = controlLayout.findViewById(R.id.scene);
        listenView.setOnClickListener(this);
        playButton.setOnClickListener(this);
        sceneButton.setOnClickListener(this);
        // The scene button is disabled, but its icon still shows whether controller.scene is
        // Scene.B.
        sceneButton.setEnabled(false);
        // The local listenView shadows the field; the field receives the inner listen_icon view,
        // not the clickable container.
        this.listenView = listenView.findViewById(R.id.listen_icon);
        listenText = listenView.findViewById(R.id.listen_text);
        playIcon = playButton.findViewById(R.id.play_icon);
        playText = playButton.findViewById(R.id.play_text);
        ((ImageView) sceneButton.findViewById(R.id.scene_icon)).setSelected(controller.scene == Scene.B);

        progressView = mainView.findViewById(R.id.progress);
        progressView.setCallback(this);

        CyneLixLayout cyneLixLayout = mainView.findViewById(R.id.cynelix_layout_12);
        padButtons[0] = cyneLixLayout.findViewById(R.id.pad_1);
        padButtons[1] = cyneLixLayout.findViewById(R.id.pad_2);
        padButtons[2] = cyneLixLayout.findViewById(R.id.pad_3);
        padButtons[3] = cyneLixLayout.findViewById(R.id.pad_4);
        padButtons[4] = cyneLixLayout.findViewById(R.id.pad_5);
        padButtons[5] = cyneLixLayout.findViewById(R.id.pad_6);
        padButtons[6] = cyneLixLayout.findViewById(R.id.pad_7);
        padButtons[7] = cyneLixLayout.findViewById(R.id.pad_8);
        padButtons[8] = cyneLixLayout.findViewById(R.id.pad_9);
        padButtons[9] = cyneLixLayout.findViewById(R.id.pad_10);
        padButtons[10] = cyneLixLayout.findViewById(R.id.pad_11);
        padButtons[11] = cyneLixLayout.findViewById(R.id.pad_12);
        cyneLixLayout.setOnPadButtonClickListener(this);

        refreshPads();
        updateState(controller.state);
        // When the screen is rebuilt in state 0 or 1, the tracker's current step is marked again
        // with mode 1 (all keys, no animation); past the last step only the marks are cleared.
        if (controller.state == 0 || controller.state == 1) {
            RhythmStep step = null;
            if (controller.state != 2) {
                ScoreTracker tracker = controller.scoreTracker;
                ArrayList<RhythmStep> steps = tracker.steps;
                if (!CollectionUtils.isOutOfBounds(tracker.cursor, steps)) {
                    step = steps.get(tracker.cursor);
                }
            }
            highlightStep(step, 1);
        }

        // Registered only after every view and pad is bound.
        controller.activity = this;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.menu_back:
                onBackPressed();
                break;
            case R.id.done:
                // Calls restartIfPaused before leaving for the main screen.
                controller.restartIfPaused();
                AndroidUtil.start(this, CyneLixActivity.class);
                break;
            case R.id.listen: {
                // Listen stops playback, pauses all sounds and sets state 2. It empties the
                // tracker's steps and cancels its timer, so scoring stops during playback.
                PlaybackController.getInstance().stop();
                PlaybackController.getInstance().init();
                LessonController lessonController = controller;
                SoundPlayer.getInstance().pauseAll();
                lessonController.state = 2;
                lessonController.selectedIndex = System.currentTimeMillis();
                ScoreTracker tracker = lessonController.scoreTracker;
                tracker.steps.clear();
                tracker.handler.removeCallbacks(tracker);
                lessonController.updateState(lessonController.state);
                // Play the lesson's rhythm back from its first step
                ArrayList<RhythmStep> rhythmSteps = lessonController.rhythmSteps;
                int rhythmTempo = lessonController.totalDuration;
                RhythmPlayer player = lessonController.rhythmPlayer;
                ArrayList<RhythmStep> playerSteps = player.steps;
                playerSteps.clear();
                playerSteps.addAll(rhythmSteps);
                // The player receives a copy of rhythmSteps, so clearing it later leaves the
                // lesson's own list intact.
                player.totalTime = rhythmTempo;
                player.elapsed = 0;
                player.stepIndex = 0;
                Handler handler = player.handler;
                handler.removeCallbacks(player);
                // An empty rhythm posts nothing; otherwise the player first runs after the first
                // step's duration.
                if (!playerSteps.isEmpty()) {
                    handler.postDelayed(player, playerSteps.get(0).duration);
                }
                break;
            }
            case R.id.play:
                // restartWithState(3) leads to state 3 in updateState, which disables the pads and
                // makes Listen shine.
                controller.restartWithState(3);
                break;
        }
    }
}
