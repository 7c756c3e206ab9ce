/*
 * Lazily created singleton of display settings: colors as packed ARGB ints, a progress drawable,
 * an optional dialog background and an executor. Building it also points PrefsHolder at the
 * "my_preference" SharedPreferences in private mode (0) and opens an editor on them.
 */
package filelib;

import android.graphics.drawable.Drawable;

import dj.music.mix.audio.effect.mixer.R;

import res.DrawableLoader;

import java.util.concurrent.ExecutorService;

import app.storage2.PrefsHolder;

import app.util3.ActivityTracker;

public final class Settings2 {
    public static Settings2 instance;
    public Drawable dialogBackground;
    public ExecutorService executor;
    public int highlightColor = -16745729;
    /**
     * Field initializers run before the constructor body, so ActivityTracker's application must
     * already be set.
     */
    public Drawable progressDrawable = ActivityTracker.getInstance().application.getResources().getDrawable(R.drawable.libfile_progress_drawable);
    public int secondaryTextColor = -10066330;
    public int textColor = -16777216;

    public Settings2() {
        PrefsHolder manager = PrefsHolder.getInstance();
        manager.prefs = ActivityTracker.getInstance().application.getSharedPreferences("my_preference", 0);
        manager.editor = manager.prefs.edit();
    }

    public static Settings2 getInstance() {
        if (instance == null) {
            synchronized (Settings2.class) {
                if (instance == null) {
                    instance = new Settings2();
                }
            }
        }
        return instance;
    }

    /**
     * While no background is assigned, the default drawable is loaded afresh on every call;
     * nothing is cached.
     */
    public final Drawable getDialogBackground() {
        return this.dialogBackground == null ? DrawableLoader.getDrawable(ActivityTracker.getInstance().application, R.drawable.libfile_dialog_background) : this.dialogBackground;
    }
}
