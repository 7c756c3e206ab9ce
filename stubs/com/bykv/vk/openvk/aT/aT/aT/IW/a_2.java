// Stand-in for the Pangle SDK (com.bykv.vk.openvk, shrunk name a_2): its video view's surface
// callback, the type app.surface.WeakSurfaceCallback forwards to. Ads never fill here, so the SDK
// makes none; only the type is kept.
package com.bykv.vk.openvk.aT.aT.aT.IW;

import android.view.SurfaceHolder;

public abstract class a_2 implements SurfaceHolder.Callback {
}
