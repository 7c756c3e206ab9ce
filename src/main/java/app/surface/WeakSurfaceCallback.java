/*
 * Each of the three SurfaceHolder.Callback methods reads the weak reference and forwards the call
 * only if the target is still reachable. Once the target has been collected, events are dropped
 * without error.
 */
package app.surface;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

/**
 * Forwards surface callbacks to a weakly held callback, so the holder does not keep it alive.
 */
public final class WeakSurfaceCallback implements SurfaceHolder.Callback {
    public final WeakReference<SurfaceHolder.Callback> listener;

    /**
     * The argument is stored as a SurfaceHolder.Callback, so its type must implement that
     * interface.
     */
    public WeakSurfaceCallback(com.bykv.vk.openvk.aT.aT.aT.IW.a_2 listener) {
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Read once into a local, so the null check and the call act on the same object even if it
        // is collected in between.
        SurfaceHolder.Callback provider = listener.get();
        if (provider != null) {
            provider.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        SurfaceHolder.Callback provider = listener.get();
        if (provider != null) {
            provider.surfaceCreated(holder);
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {
        SurfaceHolder.Callback provider = listener.get();
        if (provider != null) {
            provider.surfaceDestroyed(holder);
        }
    }
}
