/*
 * Runs one of four deferred actions chosen by type, casting the two stored objects to whatever
 * that action needs. A caller must pair each type with matching argument types, or run throws
 * ClassCastException. Type 0 hands a Typeface to a font callback. Type 1 saves a Theme row, then
 * either posts a follow-up with the saved theme or shows a failure toast. Type 2 forwards a
 * remote-config update to its listener, and every other type removes a list of items from a
 * MusicQueueController.
 */
package app.graphics;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;

import com.google.firebase.remoteconfig.ConfigUpdate;
import com.google.firebase.remoteconfig.ktx.RemoteConfigKt$configUpdates$1$registration$1;
import com.prisario.zenmevia.activity.BeatThemeCustomActivity;
import com.prisario.zenmevia.entity.Theme;

import app.beat.db.DatabaseManager;
import app.beat.db.ThemeDao;
import com.google.firebase.remoteconfig.ConfigUpdateListener;
import app.playqueue.MusicQueueController;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import app.util3.ToastUtils;

import dj.music.mix.audio.effect.mixer.R;

import java.util.ArrayList;

public final class TaskRunnable implements Runnable {
    public final Object object;
    public final Object object2;

    public final int type;

    public TaskRunnable(Object o, Object o2, int i) {
        this.type = i;
        this.object = o;
        this.object2 = o2;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                ((androidx.core.content.res.ResourcesCompat.FontCallback) this.object).onFontRetrieved((Typeface) this.object2);
                return;
            }
            case 1: {
                Theme theme = (Theme) this.object;
                ThemeDao dao = DatabaseManager.getThemeDao();
                boolean added = false;
                try {
                    SQLiteDatabase database = dao.getDatabase();
                    // The create date is set before the row values are built, so it is stored with
                    // the row.
                    theme.setCreateDate(System.currentTimeMillis());
                    long insert = database.insert("theme", null, ThemeDao.themeToValues(theme));
                    // insert returns -1 on failure, which leaves added false, so the Theme id is
                    // assigned only on success.
                    if (insert != -1L) {
                        theme.setId(DatabaseManager.getIdByRowId(insert, database));
                        added = true;
                    }
                } catch (Exception e) {
                    boolean debug = LogUtils.DEBUG;
                } finally {
                    // The DAO is released whether the insert succeeded, failed or threw.
                    dao.release();
                }
                if (added) {
                    MainThreadHandler.getInstance().post(new dialog.TaskRunnable(theme, 2));
                } else {
                    ToastUtils.showToastRes((BeatThemeCustomActivity) this.object2, R.string.failed);
                }
                return;
            }
            case 2: {
                ConfigUpdate configupdate = (ConfigUpdate) this.object2;
                RemoteConfigKt$configUpdates$1$registration$1.a((ConfigUpdateListener) this.object, configupdate);
                return;
            }
            default: {
                ArrayList list = (ArrayList) this.object2;
                ((MusicQueueController) this.object).removeItems(list);
            }
        }
    }
}
