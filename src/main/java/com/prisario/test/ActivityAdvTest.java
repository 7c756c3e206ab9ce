package com.prisario.test;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.action.ClickHandler;
import app.ui.actions.ActionClickListener;
import app.ui.actions.TypedClickListener;
import dj.music.mix.audio.effect.mixer.R;

/**
 * The ad SDK's test screen, opened in debug builds by five quick taps near the top of any screen.
 * The ad SDK here never fills, so it has nothing to show. The check button shows the
 * configuration report in the flipper's second child.
 */
public class ActivityAdvTest extends AppCompatActivity {
    public ViewFlipper viewFlipper;
    public TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv_test);
        viewFlipper = findViewById(R.id.view_flipper);
        resultText = findViewById(R.id.adv_test_result);
        findViewById(R.id.adv_test_back).setOnClickListener(new TypedClickListener(this, 0));
        findViewById(R.id.adv_test_inspector).setOnClickListener(new ActionClickListener(this, 0));
        findViewById(R.id.adv_test_check).setOnClickListener(new ClickHandler(this, 1));
    }
}
