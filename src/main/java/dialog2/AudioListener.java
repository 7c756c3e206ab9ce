package dialog2;

import com.prisario.ringtone.entity.Audio;

/**
 * 音频播放事件监听接口
 */
public interface AudioListener {

    /**
     * 当前选中的音频变化时调用。
     *
     * @param audio 新选择的音频
     */
    void onAudioSelected(Audio audio);


    /**
     * 播放/暂停状态改变时调用。
     *
     * @param playing 新的播放/暂停状态
     */
    void onPlayStateChanged(boolean playing);


    /**
     * 播放进度改变时调用。
     *
     * @param duration 音频时长
     * @param position 新的播放进度
     */
    void onProgressChanged2(int duration, int position);
}
