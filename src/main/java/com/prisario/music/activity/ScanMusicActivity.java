package com.prisario.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mix.base.BaseDJMusicActivity;

import app.media2.ScanResult;
import app.media2.ScanScheduler;
import app.thread.ThreadPool;
import app.util3.StatusBarUtils;
import dj.music.mix.audio.effect.mixer.R;

/**
 * Music scan screen opened from the settings: it runs a forced scan of the device's audio into the
 * library on a worker thread and then shows how many songs were found and how many are new.
 */
public class ScanMusicActivity extends BaseDJMusicActivity {

    public TextView statusView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_scan_music;
    }

    @Override
    public final void initViews(View view, Bundle savedInstanceState) {
        if (!requestLandscape) {
            StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.scan_music);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        statusView = findViewById(R.id.scan_music_status);
        statusView.setText(R.string.scan_music_scanning);
        findViewById(R.id.scan_music_quit).setOnClickListener(v -> finish());
        ThreadPool.getExecutor().execute(() -> {
            ScanResult result = ScanScheduler.getInstance().scanner.doScan(true);
            runOnUiThread(() -> {
                if (!destroyed) {
                    statusView.setText(getString(R.string.scan_music_result, result.totalCount, result.addCount));
                }
            });
        });
    }
}
