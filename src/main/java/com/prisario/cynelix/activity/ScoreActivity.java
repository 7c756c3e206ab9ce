/*
 * Shows one lesson's result from intent extras: score and best as fractions, the lesson's index
 * and the next lesson's index. It picks messages, stars and a closing sound by whether the score
 * is above half, then grows the score circle and fills the progress bar. Next returns RESULT_OK
 * with KEY_INDEX set to the next index before going back, which is the result LessonActivity's
 * onActivityResult reads.
 */
package com.prisario.cynelix.activity;

import app.score.AppUtils;
import app.cynelix.model.SoundPlayer;
import app.util3.ContextUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.StatusBarUtils;
import anim.FadeScaleListener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.cynelix.activity.base.BaseActivity;
import com.prisario.cynelix.view.GradientProgressView;
import com.prisario.cynelix.view.StarsView;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

public class ScoreActivity extends BaseActivity implements View.OnClickListener {

    public static final int DEFAULT_INDEX = 0;

    public float score;
    public float best;
    public int currentIndex;
    /**
     * -1 means there is no next lesson; it also hides the Next button and is the default when the
     * extra is absent.
     */
    public int nextIndex = -1;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_screen:
                AndroidUtil.start(this, CyneLixActivity.class);
                break;
            // Next sets the result and then falls through to the replay case, because the result
            // only reaches the caller when this activity finishes.
            case R.id.next:
                Intent intent = new Intent();
                intent.putExtra("KEY_INDEX", nextIndex);
                setResult(RESULT_OK, intent);
                // falls through
            case R.id.replay:
                // Replay goes back without setting a result, so the caller gets Android's default
                // RESULT_CANCELED.
                onBackPressed();
                break;
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_score;
    }

    @Override
    public final void setupViews(View mainView, Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            score = intent.getFloatExtra("KEY_SCORE", 0f);
            best = intent.getFloatExtra("KEY_BEST", 0f);
            currentIndex = intent.getIntExtra("KEY_CURRENT_INDEX", 0);
            nextIndex = intent.getIntExtra("KEY_NEXT_INDEX", -1);
        }

        StatusBarUtils.adjustViewHeightForStatusBar(mainView.findViewById(R.id.status_bar_space));
        Toolbar toolbar = mainView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(AppUtils.lessonTitle(this, currentIndex));
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        mainView.findViewById(R.id.bottom_spacing).setVisibility(isFreeEnabled() ? View.VISIBLE : View.GONE);
        TextView message = mainView.findViewById(R.id.message);
        TextView messageSub = mainView.findViewById(R.id.message_detail);
        TextView mainScore = mainView.findViewById(R.id.score);
        TextView bestScore = mainView.findViewById(R.id.best);
        StarsView starsView = mainView.findViewById(R.id.stars_view);
        View scoreBg = mainView.findViewById(R.id.score_bg);
        GradientProgressView progressBar = mainView.findViewById(R.id.progressBar);
        TextView replay = mainView.findViewById(R.id.replay);
        TextView next = mainView.findViewById(R.id.next);
        TextView mainScreen = mainView.findViewById(R.id.main_screen);

        replay.setOnClickListener(this);
        next.setOnClickListener(this);
        mainScreen.setOnClickListener(this);

        int color = getResources().getColor(R.color.theme_color);
        float radius = DensityUtil.dpToPx(this, 100.0F);
        replay.setBackground(DrawableFactory.createRippleRoundRect(radius, color, 0x1a000000));
        next.setBackground(DrawableFactory.createRippleRoundRect(radius, 0x1affffff, 0x1affffff));
        mainScreen.setBackground(DrawableFactory.createRippleRoundRect(radius, 0x00000000, 0x1affffff));

        // Both the message pair and the closing sound depend on this one check.
        boolean isAboveHalf = AppUtils.isAboveHalf(score);
        message.setText(isAboveHalf ? R.string.positive_message : R.string.negative_message);
        messageSub.setText(isAboveHalf ? R.string.positive_message_detail : R.string.negative_message_detail);

        mainScore.setText(AppUtils.formatPercent(score));
        // The cast truncates, so best 0.876 gives 87, shown as "87%" or, in right-to-left layouts,
        // "%87".
        int bestValue = (int) (100f * best);
        // The percent sign goes in front for right-to-left layouts
        String bestText = ContextUtils.isRtlLayout(this) ? '%' + Integer.toString(bestValue) : Integer.toString(bestValue) + '%';
        bestScore.setText(getString(R.string.best_result, bestText));
        starsView.setStars(AppUtils.qualityLevel(score));
        if (nextIndex != -1) {
            next.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.GONE);
        }
        progressBar.setProgress(0);
        // Over 1000 ms the value overshoots from 0.3 to 1.12 and then settles at 1.
        ValueAnimator animator = ValueAnimator.ofFloat(0.3f, 1.12f, 1f).setDuration(1000);
        animator.addUpdateListener(new FadeScaleListener(progressBar, scoreBg));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar fills only after the pop-in animation ends; for example, score 0.75 with
                // max 100 animates to 75.
                progressBar.setProgressWidthAnimator((int) (score * progressBar.getMax()));
            }
        });
        animator.start();

        SoundPlayer.getInstance().play(isAboveHalf ? "cynelix/audio_win.wav" : "cynelix/audio_failed.wav");
    }
}
