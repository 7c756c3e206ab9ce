/*
 * Edits the start and end of a time range in milliseconds within a total duration, using text
 * fields, plus and minus buttons and a length label. Every change goes through updateStartTime or
 * updateEndTime, which store the value and call refreshTimeViews; when clipping is requested, they
 * also clamp the value and push it to the AudioTrimActivity's wave view and the player's loop
 * bounds. Holding a button starts a thread that posts handler messages every 50 ms, and the
 * handler clicks that button again on the main thread. Typed times are parsed when the soft
 * keyboard hides, using focus flags kept by onFocusChange.
 */
package com.prisario.ringtone.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.model.soundclip.TimeEditText;

import dj.music.mix.audio.effect.mixer.R;

import java.util.regex.Pattern;

import app.util3.EditTextUtils;
import app.util3.ToastUtils;

import app.support.KeyboardVisibilityListener;
import app.support.MediaUtils;

public class AudioEditTimeView extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener, TimeEditText.OnInputTimeChangedListener, View.OnLongClickListener {
    public final TextView startTimeText;
    public final View startTimeLayout;
    public final View startPlusButton;
    public final View startMinusButton;
    public final View endTimeLayout;
    public final View endPlusButton;
    public final View endMinusButton;
    public final TextView endTimeText;
    public final TimeEditText endTimeEdit, startTimeEdit;
    public final TextView lengthText;
    public final Handler repeatHandler;
    /**
     * The delay in milliseconds between repeated steps while a button is held.
     */
    public final int repeatInterval;
    public int startTime, endTime, duration;
    public boolean startFocused, endFocused;
    /**
     * Mode 2 changes how refreshTimeViews computes the length; any other value uses end minus
     * start.
     */
    public int playMode;
    public TimeChangedListener timeListener;

    public AudioEditTimeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioEditTimeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        repeatInterval = 50;
        playMode = 1;
        // Message codes 0 to 3 map to start minus, start plus, end minus and end plus.
        // performClick runs onClick, so each message moves a time by 100 ms on the main thread.
        repeatHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        startMinusButton.performClick();
                        return;
                    case 1:
                        startPlusButton.performClick();
                        return;
                    case 2:
                        endMinusButton.performClick();
                        return;
                    case 3:
                        endPlusButton.performClick();
                        return;
                    default:
                        return;
                }
            }
        };
        inflate(context, R.layout.layout_audio_edit_time, this);
        startMinusButton = findViewById(R.id.audio_editor_start_minus);
        startMinusButton.setOnClickListener(this);
        startMinusButton.setOnLongClickListener(this);
        startPlusButton = findViewById(R.id.audio_editor_start_plus);
        startPlusButton.setOnClickListener(this);
        startPlusButton.setOnLongClickListener(this);
        endMinusButton = findViewById(R.id.audio_editor_end_minus);
        endMinusButton.setOnClickListener(this);
        endMinusButton.setOnLongClickListener(this);
        endPlusButton = findViewById(R.id.audio_editor_end_plus);
        endPlusButton.setOnClickListener(this);
        endPlusButton.setOnLongClickListener(this);
        startTimeEdit = findViewById(R.id.audio_editor_start_time);
        endTimeEdit = findViewById(R.id.audio_editor_end_time);
        lengthText = findViewById(R.id.audio_editor_length);
        startTimeEdit.setOnInputTimeChangedListener(this);
        endTimeEdit.setOnInputTimeChangedListener(this);
        startTimeEdit.setOnFocusChangeListener(this);
        endTimeEdit.setOnFocusChangeListener(this);
        startTimeLayout = findViewById(R.id.start_time_layout);
        endTimeLayout = findViewById(R.id.end_time_layout);
        startTimeText = findViewById(R.id.start_time_text);
        endTimeText = findViewById(R.id.end_time_text);
        refreshTimeViews();
    }

    public final void applyTimeInput(TimeEditText editText) {
        // Focus is cleared before parsing, so the edit is treated as finished.
        editText.clearFocus();
        String trimmedText = EditTextUtils.getTrimmedText(editText, true);
        String timeString = "";
        if (TextUtils.isEmpty(trimmedText)) {
            // An empty field is treated as zero time.
            timeString = "00:00.0";
        } else {
            timeString = trimmedText;
        }

        // Accepts minutes written as exactly two digits or as three or more digits not starting
        // with 0, then seconds 00 to 59 and exactly one tenths digit; "01:23.4" matches, while
        // "1:23.4" and "01:23.45" do not.
        if (Pattern.compile("((^[1-9][0-9]{2,})|^([0-9]{2}))\\:[0-5][0-9]\\.[0-9]{1}").matcher(timeString).matches()) {
            int time = 0;
            if (!TextUtils.isEmpty(timeString)) {
                try {
                    int colonIndex = timeString.indexOf(":");
                    if (colonIndex != -1) {
                        int minutes = 0;
                        int seconds = 0;
                        int milliseconds = 0;
                        if (colonIndex > 0) {
                            minutes = Integer.parseInt(timeString.substring(0, colonIndex));
                        }
                        String secondsPart = timeString.substring(colonIndex + 1);
                        int dotIndex = secondsPart.indexOf(".");
                        if (dotIndex > 0) {
                            seconds = Integer.parseInt(secondsPart.substring(0, dotIndex));
                            milliseconds = Integer.parseInt(secondsPart.substring(dotIndex + 1));
                        }
                        Log.d("TAG", "formatTimeFromSecond: " + minutes + "," + seconds + "," + milliseconds);
                        // The single digit after the dot is tenths of a second, so it is
                        // multiplied by 100. For "01:23.4", the result is 4*100 + 23*1000 +
                        // 1*60000 = 83400 ms.
                        time = (milliseconds * 100) + ((seconds * 1000) + (minutes * 60000));
                    }
                } catch (Exception e) {
                    // A parse failure is taken as zero rather than reported as an error.
                    time = 0;
                }
            }

            if (startTimeEdit == editText) {
                // The clip flag means the parsed time is clamped into range and sent to the wave
                // view and player.
                updateStartTime(time, true);
                return;
            } else if (endTimeEdit == editText) {
                updateEndTime(time, true);
                return;
            } else {
                return;
            }
        }

        // The listener must be an AudioTrimActivity, because it is used as the Context for the
        // toast.
        ToastUtils.showToastRes((AudioTrimActivity) timeListener, R.string.input_error);
        setTimeOnError(editText);
    }

    public final void refreshTimeViews() {
        // Each field's limits follow the other field: start is allowed from 0 to the end time, and
        // end from the start time to the duration.
        startTimeEdit.setMaxTime(endTime);
        startTimeEdit.setMinTime(0);
        endTimeEdit.setMaxTime(duration);
        endTimeEdit.setMinTime(startTime);
        startTimeEdit.setText(MediaUtils.formatDuration(startTime));
        endTimeEdit.setText(MediaUtils.formatDuration(endTime));
        if (playMode == 2) {
            // In mode 2, the length counts the audio outside the range. With a duration of 10000,
            // a start of 2000 and an end of 7000, it shows 5000, where other modes show 5000 as
            // well only by coincidence; with an end of 8000 it shows 4000 against 6000.
            lengthText.setText(MediaUtils.formatDuration((duration - endTime) + startTime));
        } else {
            lengthText.setText(MediaUtils.formatDuration(endTime - startTime));
        }
    }

    /**
     * Rewrites the field with the last accepted value, which throws away the invalid input.
     */
    private void setTimeOnError(TimeEditText editText) {
        if (startTimeEdit == editText) {
            updateStartTime(startTime, true);
        } else if (endTimeEdit == editText) {
            updateEndTime(endTime, true);
        }
    }

    public final void updateEndTime(int time, boolean clip) {
        // Clipping keeps the end between startTime and duration. With a start of 1000 and a
        // duration of 5000, an input of 6000 becomes 5000 and an input of 500 becomes 1000.
        // Without clipping, the value is stored as given.
        endTime = clip ? Math.max(startTime, Math.min(time, duration)) : time;
        refreshTimeViews();
        if (timeListener != null) {
            AudioTrimActivity activity = (AudioTrimActivity) timeListener;
            if (clip) {
                // The wave view is updated first so the position read back into the player's loop
                // reflects the new time.
                activity.waveView.setRightClipPosition(endTime, false);
                activity.player.loopEnd = activity.waveView.getRightClipPosition();
            }
        }
    }

    public final void updateStartTime(int time, boolean clip) {
        // Clipping keeps the start between 0 and endTime. Unlike the end path, the wave view is
        // not asked first and then read back here; it is set and then read for the player's loop
        // start in the same way.
        startTime = clip ? Math.max(0, Math.min(time, endTime)) : time;
        refreshTimeViews();
        if (timeListener != null) {
            AudioTrimActivity activity = (AudioTrimActivity) timeListener;
            if (clip) {
                activity.waveView.setLeftClipPosition(startTime, false);
                activity.player.loopStart = activity.waveView.getLeftClipPosition();
            }
        }
    }

    public final void onClick(View view) {
        int i = -1;
        switch (view.getId()) {
            case R.id.audio_editor_start_minus:
                i = 100;
                // Each button tap moves its time by 100 ms, and the update methods clamp the
                // result at the range limits.
                updateStartTime(startTime - i, true);
                return;
            case R.id.audio_editor_start_plus:
                i = 100;
                updateStartTime(startTime + i, true);
                return;
            case R.id.audio_editor_end_minus:
                i = 100;
                updateEndTime(endTime - i, true);
                return;
            case R.id.audio_editor_end_plus:
                i = 100;
                updateEndTime(endTime + i, true);
                return;
            default:
                return;
        }
    }

    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops any repeat messages still queued, so no clicks run on a detached view.
        repeatHandler.removeCallbacksAndMessages(null);
    }

    public final void onFocusChange(View view, boolean focused) {
        if (view == startTimeEdit) {
            startFocused = focused;
            // Only one flag can be true at a time, so the keyboard-hidden callback applies at most
            // the field that had focus last.
            endFocused = false;
        } else if (view == endTimeEdit) {
            startFocused = false;
            endFocused = focused;
        }
    }

    public final boolean onLongClick(View view) {
        // Returning true consumes the long press. The thread keeps stepping the time until the
        // button is no longer pressed.
        new Thread(new LongPressRunnable(view)).start();
        return true;
    }

    public void setEndTime(int time) {
        // Without clipping, the value is neither clamped nor sent to the wave view or player; only
        // the fields and labels are refreshed.
        updateEndTime(time, false);
    }

    public void setEndTimeSelect(boolean selected) {
        startTimeText.setVisibility(View.INVISIBLE);
        endTimeText.setVisibility(View.VISIBLE);

        endTimeLayout.setSelected(selected);
    }

    /**
     * 软键盘隐藏时应用获得焦点的输入框中的时间
     *
     * @param parentView 有editText的布局
     */
    public void setListenerFotEditText(View parentView) {
        KeyboardVisibilityListener helper = new KeyboardVisibilityListener(parentView);
        KeyboardVisibilityListener.KeyboardListener keyboardListener = new KeyboardVisibilityListener.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
            }

            @Override
            public void onKeyboardHidden() {
                if (startFocused) {
                    applyTimeInput(startTimeEdit);
                }

                if (endFocused) {
                    applyTimeInput(endTimeEdit);
                }

            }
        };

        // The listener is added to the helper's list directly, and the helper is not kept by this
        // view.
        helper.listeners.add(keyboardListener);
    }

    public void setOnTimeChangedListener(TimeChangedListener timeListener) {
        this.timeListener = timeListener;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
        refreshTimeViews();
    }

    public void setStartTime(int time) {
        // Like setEndTime, this stores the value unclamped and does not touch the wave view or
        // player.
        updateStartTime(time, false);
    }

    public void setStartTimeSelect(boolean selected) {
        startTimeText.setVisibility(View.VISIBLE);
        endTimeText.setVisibility(View.INVISIBLE);

        startTimeLayout.setSelected(selected);
    }

    public interface TimeChangedListener {
        void onTimeEditFinished(boolean apply);
    }

    public final class LongPressRunnable implements Runnable {
        public final View targetView;

        public LongPressRunnable(View view) {
            targetView = view;
        }

        public void run() {
            // The loop checks the pressed state before each step and stops as soon as the button
            // is released. Ids that do not match leave the action at -1, so nothing is posted for
            // them.
            while (true) {
                int action = -1;
                if (!targetView.isPressed()) {
                    break;
                } else {
                    switch (targetView.getId()) {
                        case R.id.audio_editor_end_minus:
                            action = 2;
                            break;
                        case R.id.audio_editor_start_plus:
                            action = 1;
                            break;
                        case R.id.audio_editor_end_plus:
                            action = 3;
                            break;
                        case R.id.audio_editor_start_minus:
                            action = 0;
                            break;
                        default:
                            break;
                    }
                }
                if (action >= 0) {
                    // The step is posted to the main-thread handler rather than done here, because
                    // onClick updates views.
                    repeatHandler.sendEmptyMessage(action);
                }
                SystemClock.sleep(repeatInterval);
            }

        }
    }
}
