package com.prisario.test;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The ad SDK's test screen, opened in debug builds by five quick taps near the top of any screen.
 * The ad SDK here never fills, so it has nothing to show.
 */
public class ActivityAdvTest extends AppCompatActivity {
}
