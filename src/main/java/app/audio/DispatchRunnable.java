/*
 * Runs one of six actions chosen by kind, casting target and argument per case. They are a
 * single-track UI refresh on ZenmeViaEngine, finishing a scheduler job, forwarding a cache removal
 * notification and highlighting a lesson step. The other two are saving an equalizer preset to
 * preferences and, for any other kind, dispatching an item action through a ListenerList.
 */
package app.audio;

import android.app.job.JobParameters;

import app.effect.EffectManager;
import app.preset.EffectItem;
import app.cynelix.lesson.LessonController;
import app.cynelix.lesson.RhythmStep;
import app.util.CommonUtils;
import audio.player.ListenerList;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.common.cache.RemovalListener;
import com.google.common.cache.RemovalNotification;

import java.util.HashMap;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DispatchRunnable(Object target, Object argument, int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        Object argument = this.argument;
        switch (kind) {
            case 0:
                ZenmeViaEngine engine = (ZenmeViaEngine) target;
                engine.updateTrackUi((AudioChannel) argument);
                return;
            case 1:
                ((JobInfoSchedulerService) target).jobFinished((JobParameters) argument, false);
                return;
            case 2:
                ((RemovalListener) target).onRemoval((RemovalNotification) argument);
                return;
            case 3:
                LessonController controller = (LessonController) target;
                controller.highlightStep((RhythmStep) argument);
                return;
            case 4:
                EffectManager manager = (EffectManager) target;
                EffectItem item = (EffectItem) argument;
                // Each stored value goes through CommonUtils.lerpInt with bounds -12 and 12 into a
                // new array, leaving item.values itself unchanged.
                float[] values = item.values;
                int len = values.length;
                float[] result = new float[len];
                int j = 0;
                while (j < len) {
                    result[j] = CommonUtils.lerpInt(values[j], -12, 12);
                    j++;
                }
                HashMap<String, Object> map = new HashMap<String, Object>();
                int i = item.index;
                map.put("index_eq", i);
                map.put("values_0", EffectManager.joinValues(result));
                // Only preset index 0 also saves the converted values under values_custom_eq;
                // other presets store just index_eq and values_0.
                if (i == 0) {
                    map.put("values_custom_eq", EffectManager.joinValues(result));
                }
                // All keys are handed to the preferences in one putValues call.
                manager.preferences.putValues(map);
                return;
            default:
                ListenerList list = (ListenerList) target;
                ListenerList.ItemAction action = (ListenerList.ItemAction) argument;
                list.dispatch(action);
                return;
        }
    }
}
