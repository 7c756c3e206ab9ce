/*
 * Contract for an effect with a value array, enabled flag and channel handle.
 */
package app.audio.effects;

public interface Effect {
    float[] defaultValues();

    boolean isExclusive();

    float[] getValues();

    void setValues(float[] values);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void setHandle(int handle);
}
