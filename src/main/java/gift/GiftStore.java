/*
 * Reads and writes gift rows for a single shared store, keyed by package name. Every method takes
 * the database from a reference-counting manager and calls release in a finally block, so each
 * call is paired with a release. Writers upsert by trying an update on "package = ?" and inserting
 * when no row matched. Batch writes run inside one transaction that is marked successful only
 * after the whole loop has finished. The reader returns the entities for one version, adds install
 * and cache flags and swaps in localized text by gift type. Database errors are caught and
 * ignored, so callers get no exception, only partial or empty results.
 */
package gift;

import app.score.StorageUtil;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.text.TextUtils;

import app.db2.DatabaseRefCounter;
import app.util.CommonUtils;
import app.util3.ActivityTracker;
import app.util3.FileUtils;
import app.util3.GiftConverter;
import app.util3.LogUtils;

import com.prisario.appwall.GiftEntity;

import dj.music.mix.audio.effect.mixer.R;

import gift3.GiftHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import giftvalues.GiftValuesWriter;

public final class GiftStore {
    /**
     * Created lazily by getInstance and then reused by every caller.
     */
    public static GiftStore instance;
    /**
     * Opens appwall.db at schema version 6, so an older file on disk goes through
     * GiftDbHelper.onUpgrade. The application is read from ActivityTracker when the first instance
     * is built.
     */
    public final DatabaseRefCounter dbManager = new DatabaseRefCounter(new GiftDbHelper(ActivityTracker.getInstance().application, "appwall.db", null, 6));

    /**
     * The outer null check skips the lock once the store exists. The inner check under the lock
     * stops two threads that both saw null from each building a store.
     */
    public static GiftStore getInstance() {
        if (instance == null) {
            synchronized (GiftStore.class) {
                if (instance == null) {
                    instance = new GiftStore();
                }
            }
        }
        return instance;
    }

    /**
     * Copies the current row of a select * cursor into a new GiftEntity, so the cursor must
     * already be positioned on a row. A stored submitted value becomes true for any non-zero
     * number. Only the type column is checked for presence; when it is absent, entity.type keeps
     * its default.
     */
    public static GiftEntity cursorToEntity(Cursor cursor) {
        GiftEntity entity = new GiftEntity();
        entity.index = cursor.getInt(cursor.getColumnIndex("_index"));
        entity.packageName = cursor.getString(cursor.getColumnIndex("package"));
        entity.title = cursor.getString(cursor.getColumnIndex("title"));
        entity.details = cursor.getString(cursor.getColumnIndex("details"));
        entity.icon = cursor.getString(cursor.getColumnIndex("icon"));
        entity.poster = cursor.getString(cursor.getColumnIndex("poster"));
        entity.url = cursor.getString(cursor.getColumnIndex("url"));
        entity.version = cursor.getString(cursor.getColumnIndex("version"));
        entity.clicked = cursor.getInt(cursor.getColumnIndex("clicked"));
        entity.submitted = cursor.getInt(cursor.getColumnIndex("submitted")) != 0;
        entity.rCount = cursor.getInt(cursor.getColumnIndex("r_count"));
        entity.dCount = cursor.getInt(cursor.getColumnIndex("d_count"));
        entity.lCount = cursor.getInt(cursor.getColumnIndex("l_count"));
        entity.sCount = cursor.getInt(cursor.getColumnIndex("s_count"));
        entity.iCount = cursor.getInt(cursor.getColumnIndex("i_count"));
        entity.bCount = cursor.getInt(cursor.getColumnIndex("b_count"));
        entity.target = cursor.getString(cursor.getColumnIndex("target"));
        int typeIdx = cursor.getColumnIndex("type");
        if (typeIdx != -1) {
            entity.type = cursor.getString(typeIdx);
        }
        return entity;
    }

    /**
     * Sets clicked=1 for every package in clicked and submitted=1 for every package in submitted,
     * both in one transaction. When no row exists, a row holding only the package and that flag is
     * inserted, with the schema defaults filling the rest. For example, package "a" appears in
     * both lists and has no row: the first loop inserts (package=a, clicked=1), and the second
     * loop then finds that row and sets submitted=1. An exception ends both loops before the
     * transaction is marked successful.
     */
    public final void markClickedAndSubmitted(ArrayList<String> clicked, ArrayList<String> submitted) {
        DatabaseRefCounter dm = dbManager;
        SQLiteDatabase db = null;
        try {
            try {
                // A failed acquire leaves db null and the method returns early, and the finally
                // block still runs.
                db = dm.acquire();
            } catch (Exception ignored) {
            }
            if (db == null) return;
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                for (String pkg : clicked) {
                    // The same ContentValues is reused, so it is cleared to drop the package key
                    // that a previous insert added.
                    values.clear();
                    values.put("clicked", 1);
                    int rows = db.update("gift", values, "package=?", new String[]{pkg});
                    // update returns the number of matched rows, and 0 means this package has no
                    // row yet. For the insert, the package column is added because it is NOT NULL
                    // and UNIQUE.
                    if (rows <= 0) {
                        values.put("package", pkg);
                        db.insert("gift", null, values);
                    }
                }
                for (String pkg : submitted) {
                    values.clear();
                    values.put("submitted", 1);
                    int rows = db.update("gift", values, "package=?", new String[]{pkg});
                    if (rows <= 0) {
                        values.put("package", pkg);
                        db.insert("gift", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception ignored) {
            }
        } finally {
            StorageUtil.endTransaction(db);
            dm.release();
        }
    }

    /**
     * Upserts each entity by package name in one transaction. Display fields, type, target and
     * submitted are always written. clicked and the six counters are written only when forceUpdate
     * is true, so a refresh with forceUpdate false keeps the values already stored on existing
     * rows. A row newly inserted with forceUpdate false takes the schema default of 0 for those
     * columns.
     */
    public final void saveEntities(ArrayList<GiftEntity> entities, boolean forceUpdate) {
        DatabaseRefCounter dm = dbManager;
        SQLiteDatabase db = null;
        try {
            try {
                db = dm.acquire();
            } catch (Exception ignored) {
            }
            if (db == null) return;
            try {
                db.beginTransaction();
                ContentValues values = new ContentValues();
                for (GiftEntity entity : entities) {
                    values.clear();
                    values.put("_index", entity.index);
                    values.put("title", entity.title);
                    values.put("details", entity.details);
                    values.put("icon", entity.icon);
                    values.put("poster", entity.poster);
                    values.put("url", entity.url);
                    values.put("version", entity.version);
                    values.put("type", entity.type);
                    values.put("target", entity.target);
                    // The boolean is stored as 1 or 0, which cursorToEntity reads back as non-zero
                    // or zero.
                    values.put("submitted", entity.submitted ? 1 : 0);
                    if (forceUpdate) {
                        values.put("clicked", entity.clicked);
                        values.put("r_count", entity.rCount);
                        values.put("d_count", entity.dCount);
                        values.put("l_count", entity.lCount);
                        values.put("s_count", entity.sCount);
                        values.put("i_count", entity.iCount);
                        values.put("b_count", entity.bCount);
                    }
                    // package is left out of the update values and added only for the insert,
                    // because the update matches on it.
                    int rows = db.update("gift", values, "package=?", new String[]{entity.packageName});
                    if (rows <= 0) {
                        values.put("package", entity.packageName);
                        db.insert("gift", null, values);
                    }
                }
                db.setTransactionSuccessful();
            } catch (Exception ignored) {
            }
        } finally {
            StorageUtil.endTransaction(db);
            dm.release();
        }
    }

    /**
     * Returns the gifts whose version column equals version, ordered by _index. Each entity gets
     * its position as index, flags for whether the package is installed and whether its icon and
     * poster files are cached, and localized title and details when its type is known. If the
     * query fails partway, the rows read so far are returned.
     */
    public final ArrayList<GiftEntity> queryByVersion(Application app, String version) {
        DatabaseRefCounter dm = dbManager;
        ArrayList<GiftEntity> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = dm.acquire();
            cursor = db.rawQuery("select * from gift where version = ? order by _index asc", new String[]{version});
            if (cursor != null) {
                int i = 0;
                while (cursor.moveToNext()) {
                    GiftEntity entity = cursorToEntity(cursor);
                    // Renumbers entities by their position in the cursor, so stored _index values
                    // 3, 7 and 9 become 0, 1 and 2.
                    entity.index = i;
                    entity.installed = CommonUtils.isPackageInstalled(app, entity.packageName);
                    entity.iconCached = FileUtils.exists2(GiftHelper.getGiftCachePath(entity.icon));
                    String poster = entity.poster;
                    // The icon path is checked even when it is null, while the poster is checked
                    // only when it is non-null, and a null poster counts as not cached.
                    entity.posterCached = poster != null && FileUtils.exists2(GiftHelper.getGiftCachePath(poster));
                    result.add(entity);
                    i++;
                }
            }
        } catch (Exception ignored) {
        } finally {
            StorageUtil.closeCursor(cursor);
            dm.release();
        }

        // The category map is built only when there are entities to localize.
        if (!result.isEmpty()) {
            // Localized title and description variants per gift type
            Map<String, GiftCategory> categories = new HashMap<>();
            // Keys must exactly match the type strings stored in gift rows, including case. A type
            // missing from this map keeps the title and details read from the database. Most
            // categories have four description variants, music has eight, and a few have two or
            // three.
            categories.put("music", new GiftCategory(R.string.g_music_title, new int[]{R.string.g_music_0, R.string.g_music_1, R.string.g_music_2, R.string.g_music_3, R.string.g_music_4, R.string.g_music_5, R.string.g_music_6, R.string.g_music_7}));
            categories.put("video", new GiftCategory(R.string.g_video_title, new int[]{R.string.g_video_0, R.string.g_video_1, R.string.g_video_2, R.string.g_video_3}));
            categories.put("videoHd", new GiftCategory(R.string.g_video_hd_title, new int[]{R.string.g_video_hd_0, R.string.g_video_hd_1, R.string.g_video_hd_2, R.string.g_video_hd_3}));
            categories.put("cameraHd", new GiftCategory(R.string.g_camera_hd_title, new int[]{R.string.g_camera_hd_0, R.string.g_camera_hd_1, R.string.g_camera_hd_2, R.string.g_camera_hd_3}));
            categories.put("cameraSelfie", new GiftCategory(R.string.g_camera_selfie_title, new int[]{R.string.g_camera_selfie_0, R.string.g_camera_selfie_1, R.string.g_camera_selfie_2, R.string.g_camera_selfie_3}));
            categories.put("cameraAr", new GiftCategory(R.string.g_camera_ar_title, new int[]{R.string.g_camera_ar_0, R.string.g_camera_ar_1, R.string.g_camera_ar_2, R.string.g_camera_ar_3}));
            categories.put("cameraBeauty", new GiftCategory(R.string.g_camera_beauty_title, new int[]{R.string.g_camera_beauty_0, R.string.g_camera_beauty_1, R.string.g_camera_beauty_2, R.string.g_camera_beauty_3}));
            categories.put("browserWeb", new GiftCategory(R.string.g_browser_web_title, new int[]{R.string.g_browser_web_0, R.string.g_browser_web_1, R.string.g_browser_web_2, R.string.g_browser_web_3}));
            categories.put("browser", new GiftCategory(R.string.g_browser_title, new int[]{R.string.g_browser_0, R.string.g_browser_1, R.string.g_browser_2, R.string.g_browser_3}));
            categories.put("galleryPhoto", new GiftCategory(R.string.g_gallery_photo_title, new int[]{R.string.g_gallery_photo_0, R.string.g_gallery_photo_1, R.string.g_gallery_photo_2, R.string.g_gallery_photo_3}));
            categories.put("gallery", new GiftCategory(R.string.g_gallery_title, new int[]{R.string.g_gallery_0, R.string.g_gallery_1, R.string.g_gallery_2, R.string.g_gallery_3}));
            categories.put("galleryPrivate", new GiftCategory(R.string.g_gallery_private_title, new int[]{R.string.g_gallery_private_0, R.string.g_gallery_private_1, R.string.g_gallery_private_2, R.string.g_gallery_private_3}));
            categories.put("galleryHd", new GiftCategory(R.string.g_gallery_hd_title, new int[]{R.string.g_gallery_hd_0, R.string.g_gallery_hd_1, R.string.g_gallery_hd_2, R.string.g_gallery_hd_3}));
            categories.put("gallery3d", new GiftCategory(R.string.g_gallery_3d_title, new int[]{R.string.g_gallery_3d_0, R.string.g_gallery_3d_1, R.string.g_gallery_3d_2, R.string.g_gallery_3d_3}));
            categories.put("weatherForecast", new GiftCategory(R.string.g_weather_forecast_title, new int[]{R.string.g_weather_forecast_0, R.string.g_weather_forecast_1, R.string.g_weather_forecast_2, R.string.g_weather_forecast_3}));
            categories.put("weatherRadar", new GiftCategory(R.string.g_weather_radar_title, new int[]{R.string.g_weather_radar_0, R.string.g_weather_radar_1, R.string.g_weather_radar_2, R.string.g_weather_radar_3}));
            categories.put("weather", new GiftCategory(R.string.g_weather_title, new int[]{R.string.g_weather_0, R.string.g_weather_1, R.string.g_weather_2, R.string.g_weather_3}));
            categories.put("equalizer", new GiftCategory(R.string.g_equalizer_title, new int[]{R.string.g_equalizer_0, R.string.g_equalizer_1, R.string.g_equalizer_2, R.string.g_equalizer_3}));
            categories.put("equalizerVolumeBooster", new GiftCategory(R.string.g_equalizer_volume_title, new int[]{R.string.g_equalizer_volume_0, R.string.g_equalizer_volume_1, R.string.g_equalizer_volume_2, R.string.g_equalizer_volume_3}));
            categories.put("equalizerBassBooster", new GiftCategory(R.string.g_equalizer_bass_title, new int[]{R.string.g_equalizer_bass_0, R.string.g_equalizer_bass_1, R.string.g_equalizer_bass_2, R.string.g_equalizer_bass_3}));
            categories.put("equalizerMusic", new GiftCategory(R.string.g_equalizer_music_title, new int[]{R.string.g_equalizer_music_0, R.string.g_equalizer_music_1, R.string.g_equalizer_music_2, R.string.g_equalizer_music_3}));
            categories.put("photoeditor", new GiftCategory(R.string.g_peditor_title, new int[]{R.string.g_peditor_0, R.string.g_peditor_1, R.string.g_peditor_2, R.string.g_peditor_3}));
            categories.put("collageMaker", new GiftCategory(R.string.g_collage_maker_title, new int[]{R.string.g_collage_maker_0, R.string.g_collage_maker_1, R.string.g_collage_maker_2, R.string.g_collage_maker_3}));
            categories.put("collagePhoto", new GiftCategory(R.string.g_collage_photo_title, new int[]{R.string.g_collage_photo_0, R.string.g_collage_photo_1, R.string.g_collage_photo_2, R.string.g_collage_photo_3}));
            categories.put("collagePhotoGrid", new GiftCategory(R.string.g_collage_photo_grid_title, new int[]{R.string.g_collage_photo_grid_0, R.string.g_collage_photo_grid_1, R.string.g_collage_photo_grid_2, R.string.g_collage_photo_grid_3}));
            categories.put("veditor", new GiftCategory(R.string.g_veditor_title, new int[]{R.string.g_veditor_0, R.string.g_veditor_1, R.string.g_veditor_2, R.string.g_veditor_3}));
            categories.put("veditorMaker", new GiftCategory(R.string.g_veditor_maker_title, new int[]{R.string.g_veditor_maker_0, R.string.g_veditor_maker_1, R.string.g_veditor_maker_2, R.string.g_veditor_maker_3}));
            categories.put("veditorSlideshowMaker", new GiftCategory(R.string.g_veditor_slideshow_maker_title, new int[]{R.string.g_veditor_slideshow_maker_0, R.string.g_veditor_slideshow_maker_1, R.string.g_veditor_slideshow_maker_2, R.string.g_veditor_slideshow_maker_3}));
            categories.put("veditorSlideshow", new GiftCategory(R.string.g_veditor_slideshow_title, new int[]{R.string.g_veditor_slideshow_0, R.string.g_veditor_slideshow_1, R.string.g_veditor_slideshow_2, R.string.g_veditor_slideshow_3}));
            categories.put("veditorSlideshowPhoto", new GiftCategory(R.string.g_veditor_slideshow_photo_title, new int[]{R.string.g_veditor_slideshow_photo_0, R.string.g_veditor_slideshow_photo_1, R.string.g_veditor_slideshow_photo_2, R.string.g_veditor_slideshow_photo_3}));
            categories.put("lock", new GiftCategory(R.string.g_lock_title, new int[]{R.string.g_lock_0, R.string.g_lock_1, R.string.g_lock_2, R.string.g_lock_3}));
            categories.put("cleanerPhone", new GiftCategory(R.string.g_cleaner_phone_title, new int[]{R.string.g_cleaner_phone_0, R.string.g_cleaner_phone_1, R.string.g_cleaner_phone_2, R.string.g_cleaner_phone_3}));
            categories.put("cleanerMaster", new GiftCategory(R.string.g_cleaner_master_title, new int[]{R.string.g_cleaner_master_0, R.string.g_cleaner_master_1, R.string.g_cleaner_master_2, R.string.g_cleaner_master_3}));
            categories.put("note", new GiftCategory(R.string.g_note_title, new int[]{R.string.g_note_0, R.string.g_note_1, R.string.g_note_2, R.string.g_note_3}));
            categories.put("noteBook", new GiftCategory(R.string.g_note_book_title, new int[]{R.string.g_note_book_0, R.string.g_note_book_1, R.string.g_note_book_2, R.string.g_note_book_3}));
            categories.put("ringtoneMaker", new GiftCategory(R.string.g_ringtone_maker_title, new int[]{R.string.g_ringtone_maker_0, R.string.g_ringtone_maker_1, R.string.g_ringtone_maker_2}));
            categories.put("ringtoneCutter", new GiftCategory(R.string.g_ringtone_cutter_title, new int[]{R.string.g_ringtone_cutter_0, R.string.g_ringtone_cutter_1, R.string.g_ringtone_cutter_2}));
            categories.put("barcodeScanner", new GiftCategory(R.string.g_barcode_scanner_title, new int[]{R.string.g_barcode_scanner_0, R.string.g_barcode_scanner_1, R.string.g_barcode_scanner_2, R.string.g_barcode_scanner_3}));
            categories.put("barcodeQRScanner", new GiftCategory(R.string.g_barcode_qr_title, new int[]{R.string.g_barcode_qr_0, R.string.g_barcode_qr_1, R.string.g_barcode_qr_2, R.string.g_barcode_qr_3}));
            categories.put("ebookReader", new GiftCategory(R.string.g_ebook_reader_title, new int[]{R.string.g_ebook_reader_0, R.string.g_ebook_reader_1}));
            categories.put("recorderVoice", new GiftCategory(R.string.g_recorder_voice_title, new int[]{R.string.g_recorder_voice_0, R.string.g_recorder_voice_1, R.string.g_recorder_voice_2}));
            categories.put("launcher", new GiftCategory(R.string.g_launcher_title, new int[]{R.string.g_launcher_0, R.string.g_launcher_1, R.string.g_launcher_2}));

            // Elapsed time picks which description variant is shown
            int seed = Math.abs((int) SystemClock.elapsedRealtime());
            // One seed serves the whole call, so all gifts of the same type get the same
            // description variant in one result.
            for (GiftEntity entity : result) {
                String type = entity.type;
                if (type != null) {
                    GiftCategory cat = categories.get(type);
                    if (cat != null) {
                        try {
                            // Lookups are caught per entity, so a failing resource id affects only
                            // that entity. If the details lookup fails, a title already replaced
                            // stays replaced.
                            String title = app.getString(cat.titleResId);
                            // An empty localized string leaves the stored value in place, which
                            // also applies to details below.
                            if (!TextUtils.isEmpty(title)) entity.title = title;

                            // The modulo keeps the index within this category's own variant count.
                            // For example, seed 1234567 gives 1234567 % 8 = 7 for music and
                            // 1234567 % 4 = 3 for a four-variant category.
                            int idx = seed % cat.itemResIds.length;
                            String details = app.getString(cat.itemResIds[idx]);
                            if (!TextUtils.isEmpty(details)) entity.details = details;
                        } catch (Exception e) {
                            if (LogUtils.DEBUG) {
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Updates one entity's row without a transaction. The converter's fillValues chooses the
     * columns, persist(entity) is called before the database write, and getValues(entity) supplies
     * the arguments bound to "package = ?".
     */
    public final void updateEntity(GiftEntity entity, GiftConverter<GiftEntity> writer) {
        DatabaseRefCounter dm = dbManager;
        try {
            SQLiteDatabase db = dm.acquire();
            ContentValues values = new ContentValues();
            writer.fillValues(values, entity);
            writer.persist(entity);
            // Update only, so when no row matches, nothing is inserted and the call has no effect
            // on the table.
            db.update("gift", values, "package = ?", writer.getValues(entity));
        } catch (Exception ignored) {
        } finally {
            dm.release();
        }
    }

    /**
     * Writes the columns chosen by the writer to each entity's existing row, matched by package
     * name, in one transaction. An empty list returns before the database is acquired. Unlike
     * saveEntities, rows that are missing are not inserted.
     */
    public final void updateEntities(ArrayList<GiftEntity> entities, GiftValuesWriter writer) {
        DatabaseRefCounter dm = dbManager;
        if (entities.size() == 0) {
            return;
        }
        SQLiteDatabase db = null;
        try {
            db = dm.acquire();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (GiftEntity entity : entities) {
                // Clearing the values stops columns filled for the previous entity from being
                // written to this entity's row.
                values.clear();
                writer.fillValues(values, entity);
                db.update("gift", values, "package = ?", new String[]{entity.packageName});
            }
            db.setTransactionSuccessful();
        } catch (Exception ignored) {
        } finally {
            StorageUtil.endTransaction(db);
            dm.release();
        }
    }
}
