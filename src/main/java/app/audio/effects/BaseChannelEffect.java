/*
 * Keeps an effect's value array, enabled flag and target channel handle, and pushes them to a
 * channel through the subclass's applyToChannel. Value and enabled changes are handed to the
 * executor as runnables. A handle change reapplies the values at once, but only when the new
 * handle is valid.
 */
package app.audio.effects;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import java.util.concurrent.Executor;

import dialog.TaskRunnable;

public abstract class BaseChannelEffect implements Effect {
    public final Executor executor;
    public final float[] values;
    public boolean enabled;
    public int handle = 0;

    public BaseChannelEffect(Executor executor, int valuesCount) {
        this.executor = executor;
        values = new float[valuesCount];
    }

    /**
     * Reads the channel's current attribute first and writes only when j_2.e returns false for the
     * old and new values, so an unchanged setting is not written again.
     */
    public static void setAttributeIfChanged(float value, int handle, int attribute) {
        final BASS.FloatValue oldValue = new BASS.FloatValue();
        BASS.BASS_ChannelGetAttribute(handle, attribute, oldValue);
        if (!androidx.appcompat.widget.j_2.e(oldValue.value, value)) {
            BASS.BASS_ChannelSetAttribute(handle, attribute, value);
        }
    }

    @Override
    public boolean isExclusive() {
        return this instanceof ExclusiveAttributeEffect;
    }

    @Override
    public float[] getValues() {
        return values;
    }

    @Override
    public void setValues(float[] valuesInput) {
        // The lengths must match exactly; a shorter or longer array throws before anything is
        // copied, so values stays unchanged.
        if (values.length != valuesInput.length) {
            throw new IllegalArgumentException(
                "values.length is "
                    + valuesInput.length
                    + " but "
                    + values.length
                    + " is requested");
        }
        System.arraycopy(valuesInput, 0, values, 0, valuesInput.length);
        executor.execute(new TaskRunnable(this, 5));
    }

    private void onAudioSessionChanged() {
        if (BassError.isHandleValid(handle)) {
            applyToChannel(values, handle, enabled);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a real change is stored and dispatched; setting the same flag again does nothing.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            executor.execute(new androidx.activity.k_2(this, 6));
        }
    }

    @Override
    public void setHandle(int handle) {
        if (this.handle != handle) {
            this.handle = handle;
            onAudioSessionChanged();
        }
    }

    public abstract void applyToChannel(float[] values, int handle, boolean enabled);
}
