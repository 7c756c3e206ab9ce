/*
 * A single static list of views, shared by any code that refers to AdQueue.
 */
package app.ads3;

import android.view.View;

import java.util.ArrayList;

public final class AdQueue {
    public static final ArrayList<View> queue = new ArrayList<>();
}
