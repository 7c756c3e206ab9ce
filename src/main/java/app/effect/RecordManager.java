/*
 * Process-wide recording coordinator that picks microphone capture or, from API 29, internal audio
 * capture through MediaProjection, according to key_record_type. startRecording toggles: a running
 * recorder is stopped; otherwise the recorder is replaced if the preferred source changed, then
 * started. Internal capture needs user consent, so startRecording only requests the screen-capture
 * intent with code 1111, and capture begins in handleActivityResult through the foreground
 * RecordService. Every recorder created shares the single session object.
 */
package app.effect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionConfig;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.prisario.mix.activity.SettingActivity;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.service.RecordService;

import dj.music.mix.audio.effect.mixer.R;

import app.core.LocalPreference;
import app.prefs.PreferenceStore;
import x9.InternalAudioRecorder;
import x9.MicRecorder;
import x9.RecordHandler;

public final class RecordManager {
    public static volatile RecordManager instance;
    public static final int[] RECORD_LIMITS = AppConfig.RECORD_LIMITS;
    public final app.recording.RecordManager session = new app.recording.RecordManager();
    public MicRecorder recorder;
    /**
     * Maximum recording length in minutes, read once at creation; startRecording converts it to
     * milliseconds.
     */
    public int recordLimit;

    public RecordManager() {
        PreferenceStore preferences = LocalPreference.getInstance();
        this.recordLimit = preferences.getInt("key_record_limit", AppConfig.DEFAULT_RECORD_LIMIT);
    }

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    public static String formatLimit(SettingActivity activity, int limitMinutes) {
        // Example: 0 or less gives the no-limit text, 45 gives minutes, 120 gives "2" hours and 90
        // gives "1.5" hours through one-decimal formatting.
        if (limitMinutes <= 0) {
            return activity.getString(R.string.no_limit);
        }
        if (limitMinutes < 60) {
            return activity.getString(R.string.how_minutes, String.valueOf(limitMinutes));
        }
        if (limitMinutes % 60 == 0) {
            return activity.getString(R.string.how_hours, String.valueOf(limitMinutes / 60));
        }
        return activity.getString(R.string.how_hours, String.format("%.1f", Float.valueOf(limitMinutes / 60.0f)));
    }

    public final synchronized RecordHandler getRecorder() {
        if (this.recorder == null) {
            app.recording.RecordManager recordingSession = this.session;
            // Internal capture only when the API level is at least 29 and the preference is 1;
            // anything else gets a MicRecorder. Created once and kept until startRecording
            // replaces it.
            MicRecorder created = (Build.VERSION.SDK_INT < 29 || LocalPreference.getInstance().getInt("key_record_type", RecordHandler.captureMode) != 1 ? new MicRecorder(recordingSession) : new InternalAudioRecorder(recordingSession));
            this.recorder = created;
        }
        return this.recorder;
    }

    @SuppressLint("NewApi")
    public final boolean handleActivityResult(BaseActivity activity, int requestCode, int resultCode, Intent data) {
        RecordHandler handler = getRecorder();
        // Only an internal recorder takes this result; other recorders return false.
        if (handler instanceof InternalAudioRecorder) {
            InternalAudioRecorder internalAudioRecorder = (InternalAudioRecorder) handler;
            // 1111 matches the request code used in startRecording.
            if (requestCode == 1111 && resultCode == Activity.RESULT_OK && data != null) {
                app.recording.RecordManager recordingSession = internalAudioRecorder.state;
                recordingSession.started = true;
                // On API 34 and later the session notification is updated before the foreground
                // service starts.
                if (Build.VERSION.SDK_INT >= 34) {
                    recordingSession.updateNotification();
                }
                // The projection result and the output folder travel to RecordService in the
                // intent extras.
                Intent intent = new Intent(activity, RecordService.class);
                intent.setAction("ACTION_RECORD_INTERNAL");
                intent.putExtra("resultCode", resultCode);
                intent.putExtra("resultData", data);
                intent.putExtra("outputFolder", internalAudioRecorder.outputFolder);
                ContextCompat.startForegroundService(activity, intent);
                return true;
            }
            return false;
        }
        return false;
    }

    public final void startRecording(Activity activity, String outputPath, RecordHandler.RecordListener listener) {
        RecordHandler recordHandler;
        // A call made while recording acts as stop.
        if (getRecorder().isRecording()) {
            getRecorder().stop();
            return;
        }
        // The swap holds the same monitor as the synchronized getRecorder, so it cannot interleave
        // with a lazy creation.
        synchronized (this) {
            recordHandler = getRecorder();
            if (recordHandler.getSource() != LocalPreference.getInstance().getInt("key_record_type", RecordHandler.captureMode)) {
                // The old recorder is paused and detached from its listener before it is replaced.
                recordHandler.pause();
                recordHandler.setListener(null);
                app.recording.RecordManager recordingSession = this.session;
                MicRecorder created = (Build.VERSION.SDK_INT < 29 || LocalPreference.getInstance().getInt("key_record_type", RecordHandler.captureMode) != 1 ? new MicRecorder(recordingSession) : new InternalAudioRecorder(recordingSession));
                recordHandler = created;
                this.recorder = created;
            }
        }
        // Minutes to milliseconds in int arithmetic, e.g. 30 gives 1,800,000.
        recordHandler.maxDuration = this.recordLimit * 60000;
        recordHandler.setListener(listener);
        if (recordHandler instanceof InternalAudioRecorder) {
            if (Build.VERSION.SDK_INT >= 29) {
                InternalAudioRecorder internalAudioRecorder = (InternalAudioRecorder) recordHandler;
                try {
                    MediaProjection mediaProjection = internalAudioRecorder.projection;
                    // Any earlier projection is stopped and cleared; a failure here is only
                    // printed.
                    if (mediaProjection != null) {
                        mediaProjection.stop();
                        internalAudioRecorder.projection = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                internalAudioRecorder.outputFolder = outputPath;
                if (Build.VERSION.SDK_INT >= 34) {
                    // API 34 and later ask for capture of the default display; recording begins
                    // only once handleActivityResult sees code 1111.
                    activity.startActivityForResult(internalAudioRecorder.getProjectionManager().createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay()), 1111);
                    return;
                } else {
                    activity.startActivityForResult(internalAudioRecorder.getProjectionManager().createScreenCaptureIntent(), 1111);
                    return;
                }
            }
            return;
        }
        // Microphone recording starts directly with the output path.
        recordHandler.start2(outputPath);
    }
}
