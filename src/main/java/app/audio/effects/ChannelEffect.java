/*
 * Base for effects that attach to a channel, take one value at a time through applyValue and are
 * switched on or off through setActive. The constructor seeds values from defaultValues, so a
 * subclass override decides the starting state. On a handle change it deactivates on the old valid
 * handle, stores the new one, activates only when enabled, the handle is valid and isDefaultState
 * is false, then reapplies every value. Value and enabled changes go to the executor instead.
 */
package app.audio.effects;

import com.un4seen.bass.helper.BassError;

import java.util.Arrays;
import java.util.concurrent.Executor;

import dialog.ActionRunnable;

public abstract class ChannelEffect implements Effect {
    public final Executor executor;
    public final float[] values;
    public boolean enabled;
    public int handle = 0;

    public ChannelEffect(Executor executor, int valuesCount) {
        this.executor = executor;
        values = new float[valuesCount];
        // defaultValues runs during construction; only the first valuesCount entries are copied,
        // and a shorter array throws.
        float[] values = defaultValues();
        System.arraycopy(values, 0, this.values, 0, valuesCount);
    }

    @Override
    public boolean isExclusive() {
        return this instanceof ExclusiveChannelEffect;
    }

    @Override
    public float[] defaultValues() {
        float[] values = new float[this.values.length];
        Arrays.fill(values, 0.5f);
        return values;
    }

    @Override
    public float[] getValues() {
        return values;
    }

    @Override
    public void setValues(float[] valuesInput) {
        if (values.length != valuesInput.length) {
            throw new IllegalArgumentException(
                "values.length is "
                    + valuesInput.length
                    + " but "
                    + values.length
                    + " is requested");
        }
        System.arraycopy(valuesInput, 0, values, 0, valuesInput.length);
        executor.execute(new ActionRunnable(this, 3));
    }

    public void applyValues(float[] values) {
        for (int i = 0; i < this.values.length; i++) {
            applyValue(values[i], i);
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            executor.execute(new com.google.android.datatransport.runtime.scheduling.jobscheduling.l_2(this, 4));
        }
    }

    public boolean needsActivation() {
        return enabled && BassError.isHandleValid(handle) && !isDefaultState();
    }

    public boolean isDefaultState() {
        return false;
    }

    @Override
    public void setHandle(int handle) {
        if (this.handle != handle) {
            // Deactivation must come before the handle is replaced, because setActive works
            // against the handle field.
            if (BassError.isHandleValid(this.handle)) {
                setActive(false);
            }
            this.handle = handle;
            setActive(needsActivation());
            applyValues(values);
        }
    }

    public abstract void setActive(boolean active);

    public abstract void applyValue(float value, int index);
}
