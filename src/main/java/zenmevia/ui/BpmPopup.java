/*
 * Keypad popup for viewing and setting the tempo of the shared audio engine. Digit and point keys
 * build a typed value in inputBuffer; operator keys halve, double or step the value by one within
 * 20 to 360; reset loads the engine's base tempo. Apply clamps the value and writes it to the
 * engine with a matching playback speed, saves a changed tempo in the background and posts the new
 * tempo and speed. bpm holds the number and inputBuffer its text; inputStarted false means the
 * next digit starts a fresh entry instead of extending the shown text.
 */
package zenmevia.ui;

import android.view.View;
import android.widget.TextView;

import app.audio.ZenmeViaEngine;
import app.audio.BpmSaveTask;
import app.audio.ChannelDataSaver;
import app.beat.EventBus;
import app.beat.event.FloatPair;
import app.zenmevia.ui.BeatHintPopup;
import app.consent.Utils;

import com.prisario.zenmevia.activity.ZenmeViaActivity;

import dj.music.mix.audio.effect.mixer.R;

import app.thread.ThreadPool;

public final class BpmPopup extends BeatHintPopup implements View.OnClickListener {
    /**
     * May be below 20, or 0, while typing; clamping happens only in applyOperator and on apply.
     */
    public float bpm;
    public TextView bpmText;
    public boolean inputStarted;
    public final StringBuilder inputBuffer = new StringBuilder();

    public BpmPopup(ZenmeViaActivity activity) {
        super(activity, false);
        inflateContent();
    }

    @Override
    public final int getWidth() {
        // The dimension is truncated to whole pixels.
        return (int)
                activity.getResources().getDimension(R.dimen.popup_beat_bpm_layout_width);
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.popup_beat_bpm;
    }

    @Override
    public final void onContentInflated(View view) {
        View bpmContainer = view.findViewById(R.id.key_bpm);
        bpmText = bpmContainer.findViewById(R.id.bpm);
        view.findViewById(R.id.key_reset).setOnClickListener(this);
        view.findViewById(R.id.key_div).setOnClickListener(this);
        view.findViewById(R.id.key_mul).setOnClickListener(this);
        view.findViewById(R.id.key_sub).setOnClickListener(this);
        view.findViewById(R.id.key_add).setOnClickListener(this);
        view.findViewById(R.id.key_div).setOnClickListener(this);
        view.findViewById(R.id.key_c).setOnClickListener(this);
        view.findViewById(R.id.key_0).setOnClickListener(this);
        view.findViewById(R.id.key_1).setOnClickListener(this);
        view.findViewById(R.id.key_2).setOnClickListener(this);
        view.findViewById(R.id.key_3).setOnClickListener(this);
        view.findViewById(R.id.key_4).setOnClickListener(this);
        view.findViewById(R.id.key_5).setOnClickListener(this);
        view.findViewById(R.id.key_6).setOnClickListener(this);
        view.findViewById(R.id.key_7).setOnClickListener(this);
        view.findViewById(R.id.key_8).setOnClickListener(this);
        view.findViewById(R.id.key_9).setOnClickListener(this);
        view.findViewById(R.id.key_point).setOnClickListener(this);
        view.findViewById(R.id.key_apply).setOnClickListener(this);
        // Starts from the engine's current tempo.
        setBpm(ZenmeViaEngine.getInstance().bpm);
    }

    /**
     * Op 0 halves, 1 doubles, 2 subtracts one and 3 adds one; any other value changes nothing. A
     * current value below 20, such as a half-typed 5, is first replaced by the engine's tempo, so
     * with the engine at 120 the add key gives 121. Lowering results stop at 20 and raising
     * results at 360: 30 halved is 15, shown as 20.
     */
    public final void applyOperator(int op) {
        float currentBpm = this.bpm;
        float newBpm;
        if (op == 0) { // Divide (halve)
            ZenmeViaEngine engine;
            if (currentBpm < 20.0f) {
                engine = ZenmeViaEngine.getInstance();
                currentBpm = engine.bpm;
            }
            newBpm = currentBpm / 2.0f;
            if (newBpm < 20.0f) newBpm = 20.0f;
        } else if (op == 1) { // Multiply (double)
            ZenmeViaEngine engine;
            if (currentBpm < 20.0f) {
                engine = ZenmeViaEngine.getInstance();
                currentBpm = engine.bpm;
            }
            newBpm = currentBpm * 2.0f;
            if (newBpm > 360.0f) newBpm = 360.0f;
        } else if (op == 2) { // Subtract (minus 1)
            ZenmeViaEngine engine;
            if (currentBpm < 20.0f) {
                engine = ZenmeViaEngine.getInstance();
                currentBpm = engine.bpm;
            }
            newBpm = currentBpm - 1.0f;
            if (newBpm < 20.0f) newBpm = 20.0f;
        } else if (op == 3) { // Add (plus 1)
            ZenmeViaEngine engine;
            if (currentBpm < 20.0f) {
                engine = ZenmeViaEngine.getInstance();
                currentBpm = engine.bpm;
            }
            newBpm = currentBpm + 1.0f;
            if (newBpm > 360.0f) newBpm = 360.0f;
        } else {
            return;
        }
        setBpm(newBpm);
    }

    /**
     * Digit 10 stands for the decimal point.
     */
    public final void appendDigit(int digit) {
        StringBuilder sb;
        // The first key after setBpm or clear discards the shown text.
        if (!inputStarted) {
            if (inputBuffer.length() != 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
            inputStarted = true;
        }
        int ds = digit;
        // Empty buffer: a point starts "0." and a digit starts a one-digit value.
        if (inputBuffer.length() == 0) {
            if (ds == 10) {
                bpm = 0.0f;
                inputBuffer.append("0.");
            } else {
                bpm = (float) ds;
                inputBuffer.append(ds);
            }
            bpmText.setText(inputBuffer.toString());
            return;
        }
        float currentVal = bpm;
        // This normal path is skipped only when the buffer is a lone "0" with value zero.
        if (currentVal != 0.0f || inputBuffer.length() != 1) {
            if (ds != 10) {
                // At most three digits are allowed before the point and one after it: "125"
                // refuses another digit, while "125." accepts 5 to give "125.5", which then
                // refuses more. A second point is refused.
                int dotIndex = inputBuffer.indexOf(".");
                if (dotIndex != -1 && dotIndex == inputBuffer.length() - 2) return;
                if (dotIndex == -1 && inputBuffer.length() >= 3) return;
                inputBuffer.append(ds);
            } else {
                if (inputBuffer.indexOf(".") != -1) return;
                inputBuffer.append(".");
            }
            bpmText.setText(inputBuffer.toString());
            // 20 is the fallback given to the parser for this text.
            float parsed = Utils.parseFloatOr(inputBuffer.toString(), 20.0f);
            bpm = parsed;
            return;
        }
        // Lone "0": zero and point are ignored, and any other digit replaces the zero, so "0" then
        // 7 shows "7".
        if (ds == 0 || ds == 10) return;
        if (inputBuffer.length() != 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        bpm = (float) ds;
        sb = inputBuffer.append(ds);
        bpmText.setText(sb.toString());
    }

    /**
     * Shows the value with one decimal, e.g. 128 as "128.0". The text is appended to the buffer,
     * and because inputStarted becomes false, the next digit clears the buffer before typing.
     */
    public final void setBpm(float value) {
        bpm = value;
        String formatted = String.format("%.1f", Float.valueOf(value));
        inputBuffer.append(formatted);
        bpmText.setText(formatted);
        inputStarted = false;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.key_0) {
            appendDigit(0);
        } else if (id == R.id.key_1) {
            appendDigit(1);
        } else if (id == R.id.key_2) {
            appendDigit(2);
        } else if (id == R.id.key_3) {
            appendDigit(3);
        } else if (id == R.id.key_4) {
            appendDigit(4);
        } else if (id == R.id.key_5) {
            appendDigit(5);
        } else if (id == R.id.key_6) {
            appendDigit(6);
        } else if (id == R.id.key_7) {
            appendDigit(7);
        } else if (id == R.id.key_8) {
            appendDigit(8);
        } else if (id == R.id.key_9) {
            appendDigit(9);
        } else if (id == R.id.key_point) {
            appendDigit(10);
        } else if (id == R.id.key_reset) {
            // Reset uses the engine's base tempo, not its current one.
            setBpm(ZenmeViaEngine.getInstance().baseBpm);
        } else if (id == R.id.key_div) {
            applyOperator(0);
        } else if (id == R.id.key_mul) {
            applyOperator(1);
        } else if (id == R.id.key_sub) {
            applyOperator(2);
        } else if (id == R.id.key_add) {
            applyOperator(3);
        } else if (id == R.id.key_apply) {
            dismiss();
            ZenmeViaEngine engine = ZenmeViaEngine.getInstance();
            float newBpm = bpm;
            engine.getClass();
            // The applied tempo is clamped to 20 through 360, so a typed 5 becomes 20.
            engine.bpm = Math.max(20.0f, Math.min(360.0f, newBpm));
            float baseBpm = engine.baseBpm;
            // Base tempo is raised only when below 20, which keeps the speed ratio's divisor at
            // least 20.
            if (baseBpm < 20.0f) {
                engine.baseBpm = Math.max(20.0f, Math.min(360.0f, baseBpm));
            }
            // Speed is tempo over base tempo: 150 over a base of 120 gives 1.25.
            engine.setSpeed(engine.bpm / engine.baseBpm);
            float bpm = engine.bpm;
            ChannelDataSaver state = engine.projectState;
            // Saves on a pool thread, and only when the project's stored tempo differs from the
            // new one.
            if (Float.compare(state.tempo, bpm) != 0) {
                ThreadPool.getInstance().execute(new BpmSaveTask(state, bpm));
            }
            EventBus.getInstance().post(new FloatPair(engine.bpm, engine.speed));
        } else if (id == R.id.key_c) {
            if (inputBuffer.length() != 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
            // Clear shows "0" and leaves inputStarted false, so the next digit replaces it.
            bpm = 0.0f;
            inputBuffer.append("0");
            bpmText.setText(inputBuffer.toString());
            inputStarted = false;
        }
    }

    @Override
    public final void showAtLocation(View view) {
        // Centres the popup under the anchor: a 300-pixel anchor and a 200-pixel popup give an
        // offset of 50; a wider popup gives a negative offset.
        int x = (view.getWidth() - getWidth()) / 2;
        window.showAsDropDown(view, x, 0, 1);
    }
}
