/*
 * An EditText for typing a time that, when the keyboard's Done action is pressed, hides the
 * keyboard and hands itself to its listener. The listener is cast to AudioEditTimeView, which
 * reads the entered text. The text watcher callbacks and the min/max setters have empty bodies.
 */
package com.prisario.ringtone.model.soundclip;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.AppCompatEditText;

import com.prisario.ringtone.view.AudioEditTimeView;

import app.util3.KeyboardUtils;

public class TimeEditText extends AppCompatEditText implements TextWatcher {
    public OnInputTimeChangedListener inputTimeListener;
    public final Context context;

    public TimeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Done is requested here so the editor-action listener below receives IME_ACTION_DONE.
        this.setImeOptions(EditorInfo.IME_ACTION_DONE);
        this.addTextChangedListener(this);
        this.setOnEditorActionListener(
                (v, actionId, event) -> {
                    // Returning true consumes Done; other actions fall through to default
                    // handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        KeyboardUtils.hideKeyboard(TimeEditText.this, context);
                        if (inputTimeListener != null) {
                            ((AudioEditTimeView) inputTimeListener).applyTimeInput(TimeEditText.this);
                        }
                        return true;
                    }
                    return false;
                }
        );
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Any listener set here must be an AudioEditTimeView, since the Done handler casts to it.
     */
    public void setOnInputTimeChangedListener(OnInputTimeChangedListener listener) {
        inputTimeListener = listener;
    }
    public interface OnInputTimeChangedListener {
    }

    public void setMaxTime(int milliSec) {
    }

    public void setMinTime(int milliSec) {
    }
}
