/*
 * Shows one finished audio for preview. The Audio comes from the launching intent, fills the
 * cover, title and duration/size text, and is played through a SinglePlayer. The player reports
 * back through the Listener callbacks, which drive the seek bar, the time label and the play
 * button, while the seek bar's own listener sends user drags back to the player. The stored
 * duration is corrected whenever the player reports a different one, both on prepare and after the
 * audio row is re-read from the database. The toolbar and buttons lead home, to the output list,
 * to ringtone setting and to sharing.
 */
package com.prisario.ringtone.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.consent.Utils;
import app.ui.action.AudioPreviewLayoutListener;
import app.support.MediaUtils;
import app.mixer2.SinglePlayer;
import app.ringtone.RingtoneSetter;
import app.score.StorageUtil;
import app.util3.FileUtils;
import app.util3.StatusBarUtils;
import app.util3.TimeUtils;
import app.util3.ToastUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;
import com.prisario.music.view.SeekBar;
import com.prisario.ringtone.activity.base.BaseActivity;
import com.prisario.ringtone.entity.Audio;
import com.lb.library.AndroidUtil;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;

import app.model.AudioChangeEvent;

import database.AudioDao;
import database.AudioManager2;
import database.AudioRepository;

public class AudioPreviewActivity extends BaseActivity implements SinglePlayer.Listener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private SinglePlayer mSinglePlayer;
    private Audio mAudio;
    /**
     * How long rendering took, from the "renderTime" extra; a value of 0 or less means bindView
     * shows no toast.
     */
    private long renderTime;
    private ScrollView mScrollView;
    public View titleLayout;
    private ImageView coverImage;
    public TextView titleView;
    private TextView infoView;
    private LottieAnimationView hookView;
    private SeekBar progressBar;
    private ImageView playButton;
    private TextView timeView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_preview;
    }

    @Override
    public boolean interceptCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            // mAudio comes only from the "audio" extra; AudioRenderActivity passes the finished
            // task's Audio under this key.
            mAudio = intent.getParcelableExtra("audio");
            renderTime = intent.getLongExtra("renderTime", 0);
        }
        // Without an audio this returns true instead of deferring to the base class; every later
        // method dereferences mAudio, so it must be set past this point.
        if (mAudio == null) {
            return true;
        }
        return super.interceptCreate(savedInstanceState);
    }

    @Override
    public void bindView(View view, Bundle savedInstanceState) {
        // Keeps the screen on for as long as this window is shown, so the display does not time
        // out during preview playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        StatusBarUtils.adjustViewHeightForStatusBar(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.audio_save);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The menu is cleared before inflating so the toolbar holds only this screen's items.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_activity_ringtone_save_later);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menu_home) {
                    // Home opens the configured home activity and ends this screen, so back does
                    // not return here.
                    AndroidUtil.start(AudioPreviewActivity.this, AppConfig.getHomeActivityClass());
                    AndroidUtil.end(AudioPreviewActivity.this);
                } else if (item.getItemId() == R.id.menu_output) {
                    // An audio whose outputType is 4 opens the output list with outType 1; any
                    // other type opens it with no extra.
                    if (mAudio.outputType == 4) {
                        Intent intent = new Intent(AudioPreviewActivity.this, AudioOutputActivity.class);
                        intent.putExtra("outType", 1);
                        startActivity(intent);
                    } else {
                        AndroidUtil.start(AudioPreviewActivity.this, AudioOutputActivity.class);
                    }
                }
                return true;
            }
        });
        mScrollView = findViewById(R.id.scroll_view);
        titleLayout = findViewById(R.id.title_layout);
        coverImage = findViewById(R.id.image);
        titleView = findViewById(R.id.title);
        infoView = findViewById(R.id.info);
        hookView = findViewById(R.id.hookView);
        progressBar = findViewById(R.id.progress);
        progressBar.setOnSeekBarChangeListener(this);
        playButton = findViewById(R.id.play_pause);
        timeView = findViewById(R.id.time);
        playButton.setOnClickListener(this);
        findViewById(R.id.set_call).setOnClickListener(this);
        findViewById(R.id.set_alarm).setOnClickListener(this);
        findViewById(R.id.set_notification).setOnClickListener(this);
        findViewById(R.id.set_share).setOnClickListener(this);
        // The info is first filled from the intent's values; onTrackPrepared refreshes it once the
        // player knows the real duration.
        updateInfo(mAudio);

        mSinglePlayer = new SinglePlayer();
        // Registered before prepareAsync so that this activity receives the prepare callback for
        // mAudio.
        mSinglePlayer.addCallback(this);
        mSinglePlayer.prepareAsync(mAudio);
        if (renderTime > 0) {
            // Shows how long rendering took, as the spend_time text followed by the formatted
            // renderTime.
            ToastUtils.showToast(this, 0, getString(R.string.spend_time) + " " + TimeUtils.formatDuration(renderTime));
        }
    }

    @Override
    public void onRepeat(int currentOrder) {
        // onRepeat is handled as a playback failure: it shows play_fail and puts placeholder
        // values back into the cover, title and info.
        ToastUtils.showToastRes(this, R.string.play_fail);
        coverImage.setImageResource(R.drawable.vector_music_icon);
        titleView.setText(android.R.string.unknownName);
        infoView.setText("00:00 | 0B");
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onTrackPrepared(Audio audio) {
        // The player's measured duration wins over the stored one; when they differ, the Audio is
        // updated and the new value is written through AudioManager2.
        if (audio.duration != mSinglePlayer.getDuration()) {
            audio.duration = mSinglePlayer.getDuration();
            AudioManager2.getInstance().updateDuration(audio.duration, audio);
        }
        updateInfo(audio);
        hookView.playAnimation();
        // The bar's max is the duration, so its progress values are positions in the same units
        // the player uses for seekTo and onProgress.
        progressBar.setMax(audio.duration);
        // The button and the time label are synced once right away instead of waiting for the next
        // player callback.
        onPlayingChanged(mSinglePlayer.isPlaying());
        onProgress(mSinglePlayer.getDuration(), mSinglePlayer.getCurrentPosition());
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new AudioPreviewLayoutListener(this));
    }

    /**
     * 更新界面信息
     */
    private void updateInfo(Audio audio) {
        // Null is ignored, so the views keep their current text.
        if (audio == null) {
            return;
        }
        // The size stays 0 when the path is blank or the file does not exist, so the info line
        // then shows a zero size next to the duration.
        long videoSize = 0;
        if (!Utils.isBlank(audio.path)) {
            File videoFile = new File(audio.path);
            if (videoFile.exists()) {
                videoSize = videoFile.length();
            }
        }
        coverImage.setImageResource(StorageUtil.getIconRes(audio));
        titleView.setText(audio.getFullName());
        infoView.setText(TimeUtils.formatDuration(audio.duration) + " | " + MediaUtils.formatFileSizeUpper(this, videoSize));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1004 returning RESULT_OK is handled: the cover switches to the ringtone
        // icon and the info line is recomputed from the current path and duration.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            coverImage.setImageResource(R.drawable.vector_ringtone);
            long videoSize = 0;
            if (!Utils.isBlank(mAudio.path)) {
                File videoFile = new File(mAudio.path);
                if (videoFile.exists()) {
                    videoSize = videoFile.length();
                }
            }
            infoView.setText(TimeUtils.formatDuration(mAudio.duration) + " | " + MediaUtils.formatFileSizeUpper(this, videoSize));
        }
    }

    @Override
    public void onDataChanged(Object o) {
        if (o instanceof AudioChangeEvent) {
            AudioItem audio = ((AudioChangeEvent) o).audio;
            String newPath = ((AudioChangeEvent) o).path;
            // Only an event for this same audio, by equals, matters; its path replaces mAudio.path
            // and loadData is asked to reload.
            if (audio.equals(mAudio)) {
                String newName = FileUtils.getFileName(newPath, false);
                if (mAudio != null) {
                    mAudio.path = newPath;
                    loadData();
                }
            }
        }
    }

    /**
     * @param duration 总时长
     * @param position 进度
     */
    @Override
    public void onProgress(int duration, int position) {
        // setProgress also fires onProgressChanged, but with fromUser false, so it does not seek.
        progressBar.setProgress(position);
        timeView.setText(TimeUtils.formatDuration(position) + "/" + TimeUtils.formatDuration(duration));
    }

    @Override
    public void onPlayingChanged(boolean playing) {
        playButton.setSelected(playing);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.play_pause) {
            // tick is the single play/pause action; the button's selected state follows later
            // through onPlayingChanged rather than being toggled here.
            mSinglePlayer.tick();
        } else if (id == R.id.open_with_image) {
            MediaUtils.openAudio(this, mAudio);
        } else if (id == R.id.set_call) {
            // Each set_ button passes its own type number to RingtoneSetter, together with the
            // audio's id.
            RingtoneSetter.setRingtone(8, mAudio.id, this, true);
        } else if (id == R.id.set_alarm) {
            RingtoneSetter.setRingtone(2, mAudio.id, this, true);
        } else if (id == R.id.set_notification) {
            RingtoneSetter.setRingtone(4, mAudio.id, this, true);
        } else if (id == R.id.set_share) {
            MediaUtils.shareAudio(this, mAudio);
        }
    }

    @Override
    public Object doInBackground(Object o) {
        AudioDao dao = AudioRepository.getAudioDao();
        // audio is the same object as mAudio, so copyFrom updates mAudio in place and the method
        // returns that same instance.
        AudioItem audio = mAudio;
        Cursor cursor = null;
        try {
            // Looks up the row by path, which onDataChanged may just have replaced; only the first
            // matching row is read.
            cursor = dao.getDatabase().rawQuery("select * from audio where path = ?", new String[]{audio.path});
            if (cursor != null && cursor.moveToNext()) {
                audio.copyFrom(AudioDao.readAudio(cursor));
            }
        } catch (Exception e) {
            // a failed lookup keeps the current values
        } finally {
            // Cursor and database are closed in finally, so both are released whether the lookup
            // succeeded, found nothing or threw.
            StorageUtil.close(cursor);
            dao.closeDatabase();
        }
        return mAudio;
    }

    @Override
    public void onPostExecute(Object o, Object o2) {
        // Same duration correction as in onTrackPrepared, skipped while no player exists.
        if (mSinglePlayer != null && mAudio.duration != mSinglePlayer.getDuration()) {
            mAudio.duration = mSinglePlayer.getDuration();
            AudioManager2.getInstance().updateDuration(mAudio.duration, mAudio);
        }
        updateInfo(mAudio);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity stops listening before the player is released.
        if (mSinglePlayer != null) {
            mSinglePlayer.callbacks.remove(this);
            mSinglePlayer.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSinglePlayer != null) {
            // Leaving the screen resets the player through onReset; the player object itself is
            // kept until onDestroy.
            mSinglePlayer.onReset();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releasing the bar lets the ScrollView intercept touches again.
        mScrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public void onStartTrackingTouch() {
        // While the user drags, the ScrollView may not intercept touches, so a finger drifting
        // vertically keeps moving the bar instead of scrolling the page.
        mScrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Only user drags seek; updates that come from playback never call back into seekTo.
            mSinglePlayer.seekTo(progress);
        }
    }
}
