package app.score;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import app.util3.ActivityTracker;
import app.util3.DensityUtil;
import app.util3.FileUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.b_2;
import com.prisario.mix.data.AudioItem;

import java.io.Closeable;
import java.util.HashMap;
import java.util.List;

import dj.music.mix.audio.effect.mixer.R;

/**
 * Helpers merged by the shrinker: closing cursors and transactions, the ringtone maker's output
 * folders, track lookup maps, icon loading, padding in dp.
 */
public final class StorageUtil {

    // MusicQueueController makes one as the owner of its play queue
    public StorageUtil() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void closeCursor(Cursor cursor) {
        closeQuietly(cursor);
    }

    public static void close(Cursor cursor) {
        closeQuietly(cursor);
    }

    /** Ends the transaction begun on db; a failure is ignored. */
    public static void endTransaction(SQLiteDatabase db) {
        if (db != null) {
            try {
                db.endTransaction();
            } catch (Exception ignored) {
            }
        }
    }

    public static void close(SQLiteDatabase db) {
        endTransaction(db);
    }

    public static String getInternalFilesDirPath() {
        return FileUtils.getInternalFilesDirPath();
    }

    /** The app's private files folder on shared storage, ending in "/". */
    public static String getStorageRoot() {
        return FileUtils.getExternalFilesDirPath();
    }

    /** The ringtone maker's folders, each ending in "/". */
    public static String getOutputDir() {
        return b_2.v() + "Cut/";
    }

    public static String getSaveDirPath() {
        return getOutputDir();
    }

    public static String getOutputDirectory() {
        return getMergeFolder();
    }

    public static String getMergeFolder() {
        return b_2.v() + "Merge/";
    }

    public static String getMixFolder() {
        return b_2.v() + "Mix/";
    }

    /** The recording output folders: "Output", "Beat" and "ZenmeVia". */
    public static String getPrimaryOutputFolder() {
        return b_2.w("Output");
    }

    public static String getSecondaryOutputFolder() {
        return b_2.w("Beat");
    }

    public static String getTertiaryOutputFolder() {
        return b_2.w("ZenmeVia");
    }

    /** The items by path. */
    public static HashMap<String, AudioItem> toMap(List<AudioItem> items) {
        HashMap<String, AudioItem> map = new HashMap<>();
        if (items != null) {
            for (AudioItem item : items) {
                map.put(item.path, item);
            }
        }
        return map;
    }

    /** The items by id. */
    public static HashMap<Long, AudioItem> mapById(List<AudioItem> items) {
        HashMap<Long, AudioItem> map = new HashMap<>();
        if (items != null) {
            for (AudioItem item : items) {
                map.put(item.id, item);
            }
        }
        return map;
    }

    public static boolean isEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static boolean matches(Object a, Object b) {
        return isEqual(a, b);
    }

    public static int getIconRes(AudioItem audio) {
        return R.drawable.vector_music_icon;
    }

    public static int getAudioIconRes(AudioItem audio) {
        return getIconRes(audio);
    }

    public static int getAudioIcon(AudioItem audio) {
        return getIconRes(audio);
    }

    public static void loadImage(ImageView view, String url) {
        Glide.with(view).load(url).into(view);
    }

    /** Decodes a downloaded image file; null when it cannot. */
    public static Bitmap loadBitmap(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Throwable e) {
            return null;
        }
    }

    /** Fetches an image into Glide's cache ahead of its use. */
    public static void prefetch(String url) {
        if (url != null) {
            Glide.with(ActivityTracker.getInstance().application).load(url).preload();
        }
    }

    /** Sets the view's padding, given in dp. */
    public static void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(DensityUtil.dpToPx(view.getContext(), left), DensityUtil.dpToPx(view.getContext(), top),
                DensityUtil.dpToPx(view.getContext(), right), DensityUtil.dpToPx(view.getContext(), bottom));
    }

    public static void setViewPadding(View view, int left, int top, int right, int bottom) {
        setPadding(view, left, top, right, bottom);
    }

    public static void applyPadding(View view, int left, int top, int right, int bottom) {
        setPadding(view, left, top, right, bottom);
    }
}
