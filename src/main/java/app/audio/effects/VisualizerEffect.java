/*
 * Samples an FFT of a BASS channel every 100 ms on a background thread and hands the shaped
 * 128-bin spectrum to listeners on the main thread. setEnabled and setHandle call updateTimer,
 * which sends messages to uiHandler on the main looper. Message 0 creates the worker HandlerThread
 * if needed and starts pollRunnable, message 1 shuts the thread down, and message 2 carries each
 * spectrum to listeners. Both threads recheck isRunning, and both lock the shared spectrum array.
 */
package app.audio.effects;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.animation.DecelerateInterpolator;

import com.un4seen.bass.BASS;
import com.un4seen.bass.helper.BassError;

import audio.player.ListenerList;
import io.StreamUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

public final class VisualizerEffect implements Effect {

    public interface SpectrumListener {
        void onSpectrum(int dataLenght, float[] data);
    }

    public final ListenerList<SpectrumListener> listeners;
    public final int bufferSize;
    public Handler workerHandler;
    public int channel = 0;
    public boolean playing;
    public boolean enabled;

    public VisualizerEffect(int dataLength) {
        bufferSize = dataLength;
        listeners = new ListenerList<>();
    }

    @Override
    public final float[] getValues() {
        // The visualiser has no adjustable values, so both getters return empty arrays and
        // setValues does nothing.
        return new float[0];
    }

    @Override
    public final void setValues(float[] values) {

    }

    @Override
    public final float[] defaultValues() {
        return new float[0];
    }

    /**
     * isEnabled and setEnabled work on the playing flag; enabled is a separate condition checked
     * by isRunning.
     */
    @Override
    public final boolean isEnabled() {
        return playing;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        playing = enabled;
        updateTimer(isRunning());
    }

    @Override
    public final void setHandle(int streamHandle) {
        channel = streamHandle;
        updateTimer(isRunning());
    }

    @Override
    public final boolean isExclusive() {
        return false;
    }

    public final void updateTimer(boolean start) {
        Handler handler = uiHandler;
        // Cancelling a pending shutdown first lets a restart within the delay reuse the existing
        // worker thread.
        handler.removeMessages(1);
        if (start) {
            handler.sendEmptyMessage(0);
        } else {
            Handler worker = workerHandler;
            if (worker != null) {
                worker.removeCallbacks(pollRunnable);
            }
            // The worker thread is quit through message 1 only after 60000 ms (one minute) without
            // a restart.
            handler.sendEmptyMessageDelayed(1, 60000);
        }
    }

    public final boolean isRunning() {
        return BassError.isHandleValid(channel) && playing && enabled;
    }

    public final Runnable pollRunnable = new Runnable() {

        private final float[] spectrum = new float[128];
        private final DecelerateInterpolator interpolator = new DecelerateInterpolator();
        private final ByteBuffer buffer = ByteBuffer.allocate(512).order(ByteOrder.nativeOrder());

        @Override
        public void run() {
            if (isRunning()) {
                // Rescheduling before the read keeps the 100 ms cadence. Once isRunning turns
                // false, no new post is made and polling stops.
                workerHandler.postDelayed(this, 100);

                // FFT256 returns 128 float bins, which fill the 512-byte buffer exactly.
                int length = BASS.BASS_ChannelGetData(channel,
                        buffer, BASS.BASS_DATA_FFT256 | BASS.BASS_DATA_FLOAT);
                if (length > 0) {
                    float[] spectrum = this.spectrum;
                    synchronized (spectrum) {
                        buffer.asFloatBuffer().get(spectrum);
                        float max = 0f;
                        for (int i = 0; i < spectrum.length; i++) {
                            float value = (float) Math.sqrt(Math.abs(spectrum[i]));
                            value = StreamUtils.clamp(value, 0f, 1f);
                            value = interpolator.getInterpolation(value);
                            spectrum[i] = value;
                            if (value > max) max = value;
                        }
                        // Bin 0 is replaced by the loudest shaped bin, so listeners get the peak
                        // level in slot 0.
                        spectrum[0] = max;
                    }
                }

                // The message is posted even when the read failed, in which case it carries the
                // previous spectrum.
                uiHandler.obtainMessage(2, spectrum).sendToTarget();
            }
        }
    };

    public final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: { // START
                    if (workerHandler == null) {
                        HandlerThread thread = new HandlerThread("BVisualizerThread");
                        thread.start();
                        workerHandler = new Handler(thread.getLooper());
                    }
                    workerHandler.removeCallbacks(pollRunnable);
                    workerHandler.post(pollRunnable);
                    break;
                }
                case 1: { // STOP
                    Handler worker = workerHandler;
                    if (worker != null) {
                        worker.removeCallbacks(pollRunnable);
                        // Quitting the looper ends the HandlerThread, and the next START message
                        // makes a new one.
                        workerHandler.getLooper().quit();
                        workerHandler = null;
                    }
                    break;
                }
                case 2: { // DATA
                    if (isRunning()) {
                        float[] spectrum = (float[]) msg.obj;
                        ArrayList<SpectrumListener> listeners = VisualizerEffect.this.listeners.listeners;
                        if (!listeners.isEmpty()) {
                            // Locking the array keeps the worker from overwriting it while
                            // listeners read it. Listeners get bufferSize from the constructor,
                            // not the array length.
                            synchronized (spectrum) {
                                for (SpectrumListener listener : listeners) {
                                    listener.onSpectrum(bufferSize, spectrum);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    };
}
