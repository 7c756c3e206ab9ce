/*
 * Reacts to activity tracker events by counting what keeps audio going: one for each of the three
 * services whose running flag is set, plus the event's activity count. When the count goes from 0
 * to exactly 1, it registers ScanScheduler's observer on the external audio media store and
 * HeadsetPlugController's receiver for the becoming-noisy broadcast. When the count goes from 1 to
 * 0, it unregisters both. The registered flag on each object keeps a registration from being made
 * or removed twice.
 */
package app.effect;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.provider.MediaStore;

import app.media2.ScanScheduler;
import app.util3.ActivityTracker;
import app.util3.ContextUtils;
import app.util3.LogUtils;
import app.util3.SdkChecker;

import com.prisario.cynelix.service.CynelixPlayService;
import com.prisario.mix.mix.HeadsetPlugController;
import com.prisario.mix.service.DJMixerPlayService;
import com.prisario.mix.service.RecordService;

public final class AudioStateListener implements ActivityTracker.ActivityEventListener {
    /**
     * Count from the last handled event; it starts at 0. Only the steps 0→1 and 1→0 act, so a jump
     * from 0 to 2 or from 2 to 0 leaves the registrations as they are.
     */
    public int lastState;

    @Override
    public final void onEvent(ActivityTracker.ActivityEvent event) {
        final int eventType = event.eventType;
        // Only event types 1, 6, 7 and 8 are handled; any other type returns before lastState
        // changes.
        if (eventType != 1
                && eventType != 6
                && eventType != 7
                && eventType != 8) {
            return;
        }
        int audioCount = 0;
        if (DJMixerPlayService.running) audioCount++;
        if (CynelixPlayService.isRunning) audioCount++;
        if (RecordService.running) audioCount++;
        // Example: one service running and no activities give a count of 1, and with lastState 0
        // that registers both.
        audioCount += event.activityCount;
        if (lastState == 0 && audioCount == 1) {
            ScanScheduler scheduler = ScanScheduler.getInstance();
            Context context = ActivityTracker.getInstance().application;
            if (!scheduler.registered) {
                scheduler.registered = true;
                context.getContentResolver()
                        .registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, SdkChecker.isSdkAtLeast(29), scheduler.observer);
            }
            HeadsetPlugController controller = HeadsetPlugController.getInstance();
            if (!controller.registered) {
                LogUtils.logDebug("register");
                SystemClock.elapsedRealtime();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.media.AUDIO_BECOMING_NOISY");
                // The receiver is registered on the controller's own context, and that same
                // context unregisters it below.
                ContextUtils.registerReceiverCompat(controller.context, controller, filter);
                controller.registered = true;
                LogUtils.logDebug("register mBluetoothHeadsetOn:false mHeadsetOn:false");
            }
        } else if (lastState == 1 && audioCount == 0) {
            ScanScheduler scheduler = ScanScheduler.getInstance();
            Context context = ActivityTracker.getInstance().application;
            if (scheduler.registered) {
                scheduler.registered = false;
                context.getContentResolver().unregisterContentObserver(scheduler.observer);
            }
            HeadsetPlugController controller = HeadsetPlugController.getInstance();
            if (controller.registered) {
                LogUtils.logDebug("unregister");
                controller.context.unregisterReceiver(controller);
                controller.registered = false;
            }
        }
        // Saved for every handled event, including ones that matched neither step.
        lastState = audioCount;
    }
}
