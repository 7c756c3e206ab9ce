/*
 * Shows one deck's track state: title, time text, the scrolling wave view and the overview
 * progress bar, and forwards taps on either view as seeks. The constructor binds the left or right
 * views to channel 0 or 1 and its scratch player and registers for position taps. The update
 * methods push title, time and cue points into both views. onPositionClicked turns taps back into
 * seeks on the same player.
 */
package app.effect.ui;

import android.view.View;
import android.widget.TextView;

import app.core.LocalPreference;
import app.effect.AudioPlayer;
import app.effect.PlayerManager;
import app.effect.ScratchPlayer;
import app.events.AudioItemPathPair;
import app.util3.FileUtils;
import app.util3.TimeUtils;

import com.prisario.mix.activity.MainActivity;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.view.WaveProgressView;
import com.prisario.mix.view.WaveView;

import audio.player.PlayerController;
import audio.player.SeekThenTask;

import callback.PlayerCallback;

import cue.CuePoint;
import cue.CueController;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

// 音乐播放信息: 标题/时间/波形/进度.
public final class WavePanel extends BasePanel<MainActivity> implements WaveProgressView.PositionListener, WaveView.PositionListener {
    /**
     * Shows the track title or the music placeholder.
     */
    public final TextView titleView;
    /**
     * Shows the time text in the mode chosen by updateTime.
     */
    public final TextView durationView;
    /**
     * Scrolling waveform; it also gets tempo from PitchPanel and cue markers from updateWaveData.
     */
    public final WaveView waveView;
    /**
     * Overview bar of the whole track, sharing the wave view's duration per sample.
     */
    public final WaveProgressView progressView;
    public final AudioPlayer player;
    public final ScratchPlayer scratchPlayer;
    public boolean updating;

    public WavePanel(MainActivity activity, View view, boolean left) {
        super(activity, left);
        PlayerManager pm = PlayerManager.getInstance();
        int channel = left ? 0 : 1;
        player = pm.getChannel(channel);
        scratchPlayer = PlayerManager.getInstance().getEffect(channel);

        titleView = view.findViewById(left ? R.id.title_left : R.id.title_right);
        durationView = view.findViewById(left ? R.id.duration_left : R.id.duration_right);
        waveView = view.findViewById(left ? R.id.waveView_left : R.id.waveView_right);
        progressView = view.findViewById(left ? R.id.wave_left : R.id.wave_right);
        waveView.setPositionChangedListener(this);
        progressView.setPositionChangedListener(this);
        // Both views get the same time scale so one millisecond position maps alike in each.
        progressView.setDurationPerSample(waveView.getDurationPerSample());
    }

    public void onItemChanged(Object mode) {
        if (mode instanceof AudioItemPathPair) {
            // 更新标题
            AudioItemPathPair audioItemPathPair = (AudioItemPathPair) mode;
            AudioItem audioItem = audioItemPathPair.item;
            AudioItem currentItem = player.fxController.getCurrentItem();
            // Only a change for the item this deck is playing updates its title and path.
            if (audioItem.equals(currentItem)) {
                String path = audioItemPathPair.path;
                String title = currentItem.title = FileUtils.getFileName(path, false);
                currentItem.path = path;
                titleView.setText(title);
            }
        }
    }

    public void updateWaveData(CueController controller, ArrayList<CuePoint> cuePoints, CuePoint focusCuePoint) {
        // 更新到 View
        ArrayList<CuePoint> currentList = progressView.markers;
        // Both views receive the same cue list, minus points whose position is negative, then the
        // focused cue becomes each view's single marker.
        currentList.clear();
        for (CuePoint point : cuePoints) {
            // 删除掉 position=-1 的默认 CuePoint
            if (point.position >= 0) {
                currentList.add(point);
            }
        }
        progressView.marker.position = focusCuePoint.position;
        progressView.marker.color = focusCuePoint.color;
        progressView.invalidate();
        currentList = waveView.markers;
        currentList.clear();
        for (CuePoint point : cuePoints) {
            // 删除掉 position=-1 的默认 CuePoint
            if (point.position >= 0) {
                currentList.add(point);
            }
        }
        waveView.marker.position = focusCuePoint.position;
        waveView.marker.color = focusCuePoint.color;
        waveView.invalidate();
    }

    public void updateTitle(AudioPlayer sender, AudioItem audioItem) {
        // 释放掉可能处于按下状态 的进度
        progressView.setPressed(false);
        // When the check on the item fails, the placeholder title is shown and both views lose
        // their position and samples so a previous track's waveform is not drawn.
        if (com.bumptech.glide.manager.b_2.D(audioItem)) {
            // 更新显示的标题.
            String title = audioItem.title;
            titleView.setText(title);
        } else {
            titleView.setText(R.string.music);
            // 清除之前残留的波形进度数据
            progressView.position = 0;
            progressView.samples = null;
            progressView.invalidate();

            // 清除之前残留的波形数据
            float[] samplesWheelView = waveView.samples;
            waveView.position = 0;
            waveView.samples = null;
            waveView.invalidate();
        }
    }

    // 更新播放时间. startTime 是当前播放位置, 单位是毫秒.
    public void updateTime(AudioPlayer sender, int duration, int startTime) {
        // 读取配置
        if (com.android.billingclient.api.u_2.a == -1) {
            // The time mode preference is read only while the stored mode is -1, so later calls
            // reuse it.
            com.android.billingclient.api.u_2.a = LocalPreference.getInstance().getInt("time_mode", 0);
        }
        // 生成时间显示.
        String text;
        // Mode 0 shows elapsed time, mode 1 elapsed and remaining, and mode 2 or any other value
        // elapsed and total.
        switch (com.android.billingclient.api.u_2.a) {
            case 0: // 播放已用时间
                text = TimeUtils.formatDuration(startTime);
                break;
            case 1: // 播放剩余时间
                // Elapsed time is rounded down to whole seconds, but 2 to 999 ms shows as one
                // second. For example, 65400 of 180000 ms gives 65000 shown and 115000 left.
                int shownTime = startTime > 1 && startTime < 1000 ? 1000 : (startTime / 1000) * 1000;
                int timeLeft = duration - shownTime;
                // With under a second left, the remaining part is fixed at -00:00.
                if (timeLeft < 1000) {
                    // 剩余不足一秒
                    text = TimeUtils.formatDuration(shownTime) + "/-00:00";
                } else {
                    text = TimeUtils.formatDuration(shownTime) + '/' + '-' + TimeUtils.formatDuration(timeLeft);
                }
                break;
            case 2: // 播放已用/总时间
            default:
                text = TimeUtils.formatDuration(startTime) + '/' + TimeUtils.formatDuration(duration);
                break;
        }
        String result = text;
        durationView.setText(result);
        // 音频波形图显示, 按下状态下不更新
        if (!this.waveView.isPressed()) {
            // The wave view is not moved while pressed, so it does not jump under the user's
            // finger.
            this.waveView.setPosition(startTime);
            if (!this.waveView.playing) {
                // While the wave view is not playing, the current position is also stored on the
                // player.
                player.retryCount = (startTime);
            }
        }
        // 进度条
        this.progressView.setPosition(startTime);
    }

    // 响应点击波形进行跳转时间
    public void onPositionClicked(int newTime, View sender) {
        if (sender == this.waveView) {
            // 波形跳转
            player.seekTo(newTime, false);
            // A tap on the wave view seeks at once and then calls play on the scratch player.
            scratchPlayer.play();
        } else if (sender == this.progressView) {
            // A tap on the progress bar queues the seek as a task on the player engine's executor,
            // with a player callback attached.
            PlayerCallback callback = new PlayerCallback(player, 2);
            PlayerController controller = player.engine;
            SeekThenTask task = new SeekThenTask(controller, newTime, callback);
            controller.executor.execute(task);
        }
    }
}
