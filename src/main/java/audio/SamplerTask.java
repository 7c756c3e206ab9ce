/*
 * Runnable that carries three untyped objects and chooses its action by kind, so the casts in run
 * hold only when the constructor arguments match the kind. Kind 0 repeats an AudioRepository URL
 * update on the main thread. Any other kind stops a PreviewEncoder and hands a SamplerGroup,
 * possibly null, to ActivitySamplerStore.
 */
package audio;

import app.adapter.SamplerStoreAdapter;
import app.importer.PreviewEncoder;

import com.prisario.mix.activity.ActivitySamplerStore;
import com.prisario.mix.data.AudioItem;
import com.prisario.mix.samples.SamplerGroup;

/**
 * 投递到主线程执行的任务：更新 {@link AudioRepository} 中音频项的地址，或处理采样器商店的加载结果
 */
public final class SamplerTask implements Runnable {

    public final Object target;

    public final int kind;

    public final Object payload;

    public final Object extra;

    public SamplerTask(Object target, int kind, Object payload, Object extra) {

        this.kind = kind;

        this.target = target;

        this.payload = payload;

        this.extra = extra;
    }


    @Override
    public final void run() {

        final Object payload2 = this.payload;

        final Object target2 = this.target;

        final Object extra2 = this.extra;

        switch (kind) {

            case 0:

                ((AudioRepository) target2).setItemUrl((AudioItem) payload2, (String) extra2);

                break;
            // running is cleared before the activity is examined, so it is reset even when the
            // activity is already destroyed.
            default:


                ((PreviewEncoder) target2).running = false;

                final com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2 callback = (com.google.android.datatransport.runtime.scheduling.jobscheduling.e_2) payload2;

                int i = ActivitySamplerStore.DEFAULT_FLAG;

                ActivitySamplerStore activitySamplerStore = (ActivitySamplerStore) callback.b;

                // UI updates are skipped once the activity is destroyed, but previewEncoder below is
                // cleared in either case.
                if (!activitySamplerStore.destroyed) {

                    activitySamplerStore.setProgressVisible(false);

                    SamplerGroup group = (SamplerGroup) extra2;

                    // A null group only hides the progress indicator.
                    if (group != null) {

                        SamplerStoreAdapter storeAdapter = activitySamplerStore.adapter;

                        // The contains check keeps a group from being listed twice; the list still
                        // scrolls to the last item when the group was already present.
                        if (!storeAdapter.groups.contains(group)) {
                            storeAdapter.groups.add(group);
                            storeAdapter.notifyDataSetChanged();
                        }

                        activitySamplerStore.recyclerView.scrollToPosition(activitySamplerStore.adapter.getItemCount() - 1);
                    }
                }

                activitySamplerStore.previewEncoder = null;

        }
    }
}
