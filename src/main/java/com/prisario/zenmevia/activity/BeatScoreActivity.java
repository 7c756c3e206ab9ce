/*
 * Shows the result screen for a finished lesson. It reads the score and the current and next
 * lesson indices from the launching Intent. From these it fills the toolbar title, the message,
 * the percentage and the star count, then animates the stars and plays a win or fail sound. The
 * Next button returns RESULT_OK with KEY_INDEX set to nextIndex, so the caller can open that
 * lesson. Replay goes back without setting a result, and the list and home buttons open
 * BeatTutorialActivity.
 */
package com.prisario.zenmevia.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import app.core.AdHelper;
import app.cynelix.model.SoundPlayer;
import app.score.AppUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;

import com.prisario.zenmevia.activity.base.BaseBeatActivity;
import com.prisario.cynelix.view.StarsView;

import dj.music.mix.audio.effect.mixer.R;

import ui.listener.StarsAlphaUpdater;

public class BeatScoreActivity extends BaseBeatActivity implements View.OnClickListener {
  public final static int DEFAULT_VALUE = 0;
  /**
   * Score read from KEY_SCORE, 0 when the extra is missing; it is passed to AppUtils for both the
   * quality level and the percentage text.
   */
  public float score;
  /**
   * Next lesson index from KEY_NEXT_INDEX; -1 means there is none, which hides the Next button.
   */
  public int nextIndex = -1;

  @Override
  public final boolean isFullScreen() {
    return true;
  }

  @Override
  public final int getLayoutId() {
    return R.layout.activity_beat_score;
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_list:
        startActivity(new Intent(this, BeatTutorialActivity.class));
        break;
      case R.id.menu_home:
        startActivity(new Intent(this, BeatTutorialActivity.class));
        break;
      case R.id.next:
        // The result Intent is set inside the callback, before onBackPressed, so the result is in
        // place when the activity closes and the caller can read KEY_INDEX.
        AdHelper.showInterstitialThen(this, () -> {
          final Intent intent = new Intent();
          intent.putExtra("KEY_INDEX", nextIndex);
          setResult(RESULT_OK, intent);
          onBackPressed();
        });
        break;
      case R.id.replay:
        AdHelper.showInterstitialThen(this, this::onBackPressed);
        break;
    }
  }

  @Override
  public final void initView(View rootView, @Nullable Bundle savedInstanceState) {
    final Intent intent = getIntent();
    // Falls back to 0 when there is no Intent, so the toolbar still gets a lesson title.
    int currentIndex = 0;
    if (intent != null) {
      score = intent.getFloatExtra("KEY_SCORE", DEFAULT_VALUE);
      intent.getFloatExtra("KEY_BEST", DEFAULT_VALUE);
      currentIndex = intent.getIntExtra("KEY_CURRENT_INDEX", 0);
      nextIndex = intent.getIntExtra("KEY_NEXT_INDEX", -1);
    }
    final Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(R.drawable.vector_menu_beat_score_close);
    toolbar.setTitle(AppUtils.lessonTitle(this, currentIndex));
    toolbar.setNavigationOnClickListener(v -> onBackPressed());
    toolbar.findViewById(R.id.title_layout)
        .findViewById(R.id.menu_home).setOnClickListener(this);
    final TextView messageView = rootView.findViewById(R.id.message);
    final TextView scoreView = rootView.findViewById(R.id.score);
    final StarsView starsView = rootView.findViewById(R.id.stars_view);
    final TextView nextBtn = rootView.findViewById(R.id.next);
    final TextView replayBtn = rootView.findViewById(R.id.replay);
    final TextView backListBtn = rootView.findViewById(R.id.back_list);
    nextBtn.setOnClickListener(this);
    replayBtn.setOnClickListener(this);
    backListBtn.setOnClickListener(this);

    final @ColorInt int accentColor = getResources().getColor(R.color.theme_color);
    final float radius = DensityUtil.dpToPx(this, 100);
    // Colors are ARGB: 0x26FFFFFF is white with alpha 0x26 as the fill, and 0x33FFFFFF or
    // 0x33000000 is the ripple tint.
    nextBtn.setBackground(DrawableFactory.createRippleRoundRect(radius, 0x26FFFFFF, 0x33FFFFFF));
    replayBtn.setBackground(DrawableFactory.createRippleRoundRect(radius, accentColor, 0x33000000));
    backListBtn.setBackground(DrawableFactory.createRippleRoundRect(radius, Color.TRANSPARENT, 0x33FFFFFF));


    // The one level value drives three outputs: message (positive only at 3 or more), star count,
    // and sound (win at 1 or more); for example, level 2 gives the negative message, two stars and
    // the win sound.
    final int level = AppUtils.qualityLevel(score);
    messageView.setText(level >= 3 ? R.string.positive_message_detail : R.string.negative_message_detail);
    scoreView.setText(AppUtils.formatPercent(score));
    starsView.setStars(level);

    if (nextIndex != -1) {
      nextBtn.setVisibility(View.VISIBLE);
    } else {
      nextBtn.setVisibility(View.GONE);
    }

    // Values go 0.3 up to 1.12 and back to 1 over 1000 ms, a short overshoot that settles; each
    // frame's value is handed to StarsAlphaUpdater for the stars view.
    final ValueAnimator animator = ValueAnimator.ofFloat(0.3f, 1.12f, 1f);
    animator.setDuration(1000);
    animator.addUpdateListener(new StarsAlphaUpdater(starsView));
    animator.start();

    // sound effect
    SoundPlayer.getInstance().play(level >= 1 ? "cynelix/audio_win.wav" : "cynelix/audio_failed.wav");
  }

}
