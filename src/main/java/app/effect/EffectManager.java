/*
 * Per-session store of a deck's audio effects, keyed by integer id, with enable states and value
 * arrays saved in a preference file for that session. The constructor restores every effect from
 * preferences, then sets initialized, after which reads come from the live effects. Effects 5
 * through 12 (no 8) form the FX group in fxEffects; the constructor and selectEffect enable only
 * the member matching select_fx_effect_type, and only when enable_fx is on. Changes reach
 * EffectListener instances through notifyChanged, which passes the getEffectFlags bitmask rather
 * than an effect id.
 */
package app.effect;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.appcompat.widget.q_2;
import androidx.appcompat.widget.y0_2;

import com.google.firebase.remoteconfig.f_2;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.CommonUtils;
import app.consent.Utils;
import app.audio.DispatchRunnable;
import app.audio.effects.AutoWahEffect;
import app.audio.effects.BiquadFilterEffect;
import app.audio.effects.ChorusEffect;
import app.audio.effects.DampEffect;
import app.audio.effects.Effect;
import app.audio.effects.EchoEffect;
import app.audio.effects.FadeEffect;
import app.audio.effects.ParametricEqEffect;
import app.audio.effects.PanVolumeEffect;
import app.audio.effects.PeakEqEffect;
import app.audio.effects.PhaserEffect;
import app.audio.effects.ReverbEffect;
import app.audio.effects.RotateEffect;
import app.audio.effects.VisualizerEffect;
import app.audio.effects.VolumeEffect;
import app.prefs.PreferenceStore;
import app.preset.EffectItem;
import app.prefs.MmkvPreferenceProvider;
import app.task.TaskScheduler;
import audio.player.ListenerList;
import audio.player.PlayerController;

public final class EffectManager {
    public final ListenerList<EffectListener> listeners;
    public final int sessionId;
    // Until construction has finished, values and enable states are read from the preferences.
    public final boolean initialized;
    public final SparseArray<Effect> effects;
    public final PreferenceStore preferences;
    /**
     * Holds the same instances as ids 5, 6, 7, 9, 10, 11 and 12 in effects, so a change through
     * either map affects the same object.
     */
    public final SparseArray<Effect> fxEffects;

    public interface EffectListener {
        void onBind(EffectManager effectManager);

        void onEffectUpdated(EffectManager effectManager, int effectId);
    }

    public static float[] parseValues(String str, float[] defaultValues) {
        // The result always has the defaults' length. A null or empty string yields a copy of the
        // defaults; otherwise tokens fill positions in order and extras are dropped, so "1,2" with
        // three defaults gives [1, 2, 0]. Each token goes through Utils.parseFloatOr with the
        // matching default.
        int length = defaultValues.length;
        float[] fArr = new float[length];
        if (TextUtils.isEmpty(str)) {
            if (length > 0) {
                System.arraycopy(defaultValues, 0, fArr, 0, length);
            }
        } else {
            String[] split = str.split(",");
            for (int i = 0; i < split.length && i < length; i++) {
                fArr[i] = Utils.parseFloatOr(split[i], defaultValues[i]);
            }
        }
        return fArr;
    }

    public static String joinValues(float[] values) {
        // Comma-joined with no trailing comma, e.g. [1.0, 0.5] gives "1.0,0.5" and an empty array
        // gives an empty string; parseValues reads this format back.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            sb.append(values[i]);
            if (i != values.length - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    public EffectManager(int sessionId, PlayerController controller) {
        this.sessionId = sessionId;
        this.effects = new SparseArray<>();
        this.fxEffects = new SparseArray<>();
        this.listeners = new ListenerList<>();
        this.preferences = new PreferenceStore(new MmkvPreferenceProvider(q_2.d(sessionId, "fx_preference_"), false));
        AutoWahEffect autoWahEffect = new AutoWahEffect(controller);
        EchoEffect echoEffect = new EchoEffect(controller);
        DampEffect dampEffect = new DampEffect(controller);
        ReverbEffect reverbEffect = new ReverbEffect(controller);
        ChorusEffect chorusEffect = new ChorusEffect(controller);
        PhaserEffect phaserEffect = new PhaserEffect(controller);
        RotateEffect rotateEffect = new RotateEffect(controller);
        this.effects.put(0, new PeakEqEffect(controller));
        this.effects.put(1, new ParametricEqEffect(controller));
        this.effects.put(2, new BiquadFilterEffect(controller));
        this.effects.put(3, new FadeEffect(controller));
        PanVolumeEffect panVolumeEffect = new PanVolumeEffect(controller, 2);
        // The gain offset starts at 0 before saved values are applied; setBassLevel changes it
        // later.
        panVolumeEffect.gainOffset = 0.0f;
        this.effects.put(4, panVolumeEffect);
        this.effects.put(5, autoWahEffect);
        this.effects.put(6, echoEffect);
        this.effects.put(7, dampEffect);
        this.effects.put(9, reverbEffect);
        this.effects.put(10, chorusEffect);
        this.effects.put(11, phaserEffect);
        this.effects.put(12, rotateEffect);
        // Ids 8 and 14 are never registered, so getEffect throws for them.
        this.effects.put(13, new VisualizerEffect(sessionId));
        this.effects.put(15, new VolumeEffect(controller));
        this.fxEffects.put(5, autoWahEffect);
        this.fxEffects.put(6, echoEffect);
        this.fxEffects.put(7, dampEffect);
        this.fxEffects.put(9, reverbEffect);
        this.fxEffects.put(10, chorusEffect);
        this.fxEffects.put(11, phaserEffect);
        this.fxEffects.put(12, rotateEffect);
        // The FX switch and the selected type are read once here; the selected type defaults to 5.
        boolean z = this.preferences.getBoolean("enable_fx", false);
        int i = this.preferences.getInt("select_fx_effect_type", 5);
        int i2 = 0;
        while (i2 < this.effects.size()) {
            int keyAt = this.effects.keyAt(i2);
            Effect valueAt = this.effects.valueAt(i2);
            // Ids outside 5..12 take their own saved enable state, since isEnabled still reads
            // preferences here; FX ids are enabled only when the switch is on and the id is the
            // selected one.
            if (keyAt < 5 || keyAt > 12) {
                valueAt.setEnabled(isEnabled(keyAt));
            } else {
                valueAt.setEnabled(z && i == keyAt);
            }
            // While initialized is false, getValues parses the saved string with the defaults as
            // fallback.
            float[] values = getValues(keyAt);
            if (keyAt == 0) {
                // Effect 0 is saved on a -12..12 scale; inverseLerp converts each saved value
                // back, the reverse of the lerp in setValues.
                for (int i3 = 0; i3 < values.length; i3++) {
                    values[i3] = CommonUtils.inverseLerp(-12.0f, 12.0f, values[i3]);
                }
            }
            valueAt.setValues(values);
            i2++;
        }
        // From here on getValues and isEnabled answer from the live effects instead of
        // preferences.
        this.initialized = true;
    }

    public final <T extends Effect> T getEffect(int effectId) {
        // The cast is unchecked: the caller picks T, so a wrong type shows up as a
        // ClassCastException where the result is assigned. A missing id throws
        // IllegalArgumentException instead of returning null.
        T t = (T) this.effects.get(effectId);
        if (t != null) {
            return t;
        }
        throw new IllegalArgumentException(q_2.d(effectId, "Can't find the bass effect : "));
    }

    // Bit 0: FX enabled; bits 1-3: effect 4 (first value), effect 1 or effect 2 differ from their defaults.
    public final int getEffectFlags() {
        // Example: enable_fx saved true, effect 4 at its default and only effect 2 changed gives 1
        // | 8 = 9. Bit 0 comes from the saved enable_fx, not from the live FX effects.
        Effect effect = getEffect(4);
        float[] defaultValues = effect.defaultValues();
        float[] values = effect.getValues();
        int flags;
        if (defaultValues[0] != values[0]) {
            flags = 2;
        } else {
            flags = 0;
        }
        Effect effect2 = getEffect(1);
        if (!Arrays.equals(effect2.defaultValues(), effect2.getValues())) {
            flags |= 4;
        }
        Effect effect3 = getEffect(2);
        if (!Arrays.equals(effect3.defaultValues(), effect3.getValues())) {
            flags |= 8;
        }
        return this.preferences.getBoolean("enable_fx", false) ? flags | 1 : flags;
    }

    public final float[] getValues(int effectId) {
        Effect effect = getEffect(effectId);
        if (this.initialized) {
            return effect.getValues();
        }
        // A null or empty saved string yields a copy of the effect's defaults.
        return parseValues(this.preferences.getString(q_2.d(effectId, "values_"), null), effect.defaultValues());
    }

    public final boolean isEnabled(int effectId) {
        // During construction an unsaved enable state defaults to the effect's isExclusive().
        return this.initialized ? getEffect(effectId).isEnabled() : this.preferences.getBoolean(q_2.d(effectId, "enable_"), getEffect(effectId).isExclusive());
    }

    public final void notifyChanged(int i, boolean z) {
        // The int passed to listeners is whatever the caller gives; every caller here passes a
        // getEffectFlags bitmask.
        EffectNotifyTask effectNotifyTask = new EffectNotifyTask(this, i);
        int sessionId = this.sessionId;
        // The debounced path posts the task 150 ms later under a tag tied to this session. The
        // immediate path cancels that pending post first, so a stale bitmask cannot arrive after
        // the fresh one.
        if (z) {
            TaskScheduler.postDelayed("notifyEffectChanged_" + sessionId, effectNotifyTask, 150L);
            return;
        }
        TaskScheduler.cancel("notifyEffectChanged_" + sessionId);
        effectNotifyTask.run();
    }

    public final void resetAll() {
        // Collects the preference keys of everything reset so they go to migrateKeys in one call.
        ArrayList arrayList = new ArrayList();
        int i = 0;
        while (i < this.fxEffects.size()) {
            Effect valueAt = this.fxEffects.valueAt(i);
            // Each FX effect goes back to enabled-if-exclusive and its default values.
            valueAt.setEnabled(valueAt.isExclusive());
            valueAt.setValues(valueAt.defaultValues());
            arrayList.add("values_" + this.fxEffects.keyAt(i));
            i++;
        }
        arrayList.add("enable_fx");
        arrayList.add("select_fx_effect_type");
        // Effects 0, 2, 3 and 1 are reset the same way, and effects 4, 13 and 15 keep their state.
        // Their keys are added to the list, plus index_eq for effect 0.
        Effect effect = (Effect) this.effects.get(0);
        if (effect != null) {
            effect.setEnabled(effect.isExclusive());
            effect.setValues(effect.defaultValues());
            arrayList.add("enable_0");
            arrayList.add("values_0");
            arrayList.add("index_eq");
        }
        Effect effect2 = (Effect) this.effects.get(2);
        if (effect2 != null) {
            effect2.setEnabled(effect2.isExclusive());
            effect2.setValues(effect2.defaultValues());
            arrayList.add("enable_2");
            arrayList.add("values_2");
        }
        Effect effect3 = (Effect) this.effects.get(3);
        if (effect3 != null) {
            effect3.setEnabled(effect3.isExclusive());
            effect3.setValues(effect3.defaultValues());
            arrayList.add("enable_3");
            arrayList.add("values_3");
        }
        Effect effect4 = (Effect) this.effects.get(1);
        if (effect4 != null) {
            effect4.setEnabled(effect4.isExclusive());
            effect4.setValues(effect4.defaultValues());
            arrayList.add("enable_1");
            arrayList.add("values_1");
        }
        // The live effects are already reset at this point; listeners then get the new flags at
        // once, followed by a further dispatch.
        this.preferences.migrateKeys(null, (String[]) arrayList.toArray(new String[0]));
        notifyChanged(getEffectFlags(), false);
        this.listeners.dispatch(new f_2(this, 4));
    }

    public final void syncBassValue() {
        // Puts effect 4's first value back to its default through setValues, so the change is
        // saved and listeners get a debounced notification; nothing happens when it already
        // matches.
        Effect effect = getEffect(4);
        float[] defaultValues = effect.defaultValues();
        float[] values = effect.getValues();
        if (defaultValues[0] != values[0]) {
            values[0] = defaultValues[0];
            setValues(4, values);
        }
    }

    public final void setEnabled(int effectId, boolean enabled) {
        // The enable state is saved and listeners are notified at once, without debounce.
        getEffect(effectId).setEnabled(enabled);
        this.preferences.putBoolean("enable_" + effectId, enabled);
        notifyChanged(getEffectFlags(), false);
    }

    public final void setEffectState(boolean z, boolean z2) {
        // Uses the saved selected type: z turns the FX group on or off, and z2 decides whether
        // that choice is saved.
        selectEffect(this.preferences.getInt("select_fx_effect_type", 5), z);
        if (z2) {
            this.preferences.putBoolean("enable_fx", z);
        }
        int flags = getEffectFlags();
        // getEffectFlags reads the saved enable_fx, so bit 0 is forced on when z is true to cover
        // the unsaved case. When z is false and the saved switch is still on, bit 0 stays set.
        notifyChanged(z ? flags | 1 : flags, false);
    }

    public final void applyCustomEq(EffectItem pendingItem) {
        // Effect 0 changes at once but nothing is saved here; a DispatchRunnable is posted after
        // 1000 under a per-session tag.
        getEffect(0).setValues(pendingItem.values);
        TaskScheduler.postDelayed(q_2.g(new StringBuilder("task_"), this.sessionId, "_custom_eq"), new DispatchRunnable(this, pendingItem, 4), 1000L);
    }

    public final void setBassLevel(float bassLevel) {
        Effect effect = getEffect(4);
        // Applied only when effect 4 is a PanVolumeEffect, as the constructor registers it, and
        // only when the offset changes; the update is queued on that effect's executor.
        if (effect instanceof PanVolumeEffect) {
            PanVolumeEffect panVolumeEffect = (PanVolumeEffect) effect;
            if (panVolumeEffect.gainOffset != bassLevel) {
                panVolumeEffect.gainOffset = bassLevel;
                panVolumeEffect.executor.execute(new y0_2(panVolumeEffect, 3));
            }
        }
    }

    public final void setValue(float value, int effectId, int index) {
        // Reads the current array, replaces one entry and writes the whole array back; an index
        // outside the array throws.
        float[] values = getValues(effectId);
        values[index] = value;
        setValues(effectId, values);
    }

    public final void setValues(int effectId, float[] values) {
        getEffect(effectId).setValues(values);
        String key = q_2.d(effectId, "values_");
        float[] stored = values;
        if (effectId == 0) {
            // Effect 0 is saved back on its -12..12 scale.
            stored = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                stored[i] = CommonUtils.lerp(-12f, 12f, values[i]);
            }
        }
        String joined = joinValues(stored);
        // Saved with apply(), which writes asynchronously. With no SharedPreferences the live
        // effect is still updated but nothing is stored.
        SharedPreferences sharedPreferences = this.preferences.getSharedPreferences();
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, joined).apply();
        }
        // Only effects 4, 1 and 2 feed bits 1-3 of getEffectFlags, so only they trigger the
        // debounced notification.
        if (effectId != 4 && effectId != 1 && effectId != 2) {
            return;
        }
        notifyChanged(getEffectFlags(), true);
    }

    public final void selectEffect(int selectedEffectType, boolean z) {
        // Each FX effect is enabled only if z is set and its id equals the selected type; z false
        // disables all seven.
        for (int i = 0; i < this.fxEffects.size(); i++) {
            int keyAt = this.fxEffects.keyAt(i);
            this.fxEffects.valueAt(i).setEnabled(z && selectedEffectType == keyAt);
        }
    }
}
