/*
 * Declares callbacks for surface lifecycle and size events, covering both SurfaceHolder surfaces
 * and SurfaceTexture instances.
 */
package app.surface;

import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;

public interface SurfaceEvents {

    void onSurfaceCreated(SurfaceHolder surfaceHolder);

    void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h);

    void onSurfaceDestroyed(SurfaceHolder surfaceHolder);

    void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height);

    /**
     * Unlike the other callbacks, this one returns a boolean to its caller.
     */
    boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture);
}
