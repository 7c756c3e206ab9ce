/*
 * Brings the app's audio table into line with MediaStore's external audio collection in one
 * blocking pass. scan reads every audio row with a positive size whose file exists. It fills in
 * titles, placeholder album and artist, a date scaled to 13 digits, an audio type and an
 * output-folder type. It then drops paths the exclude list rejects, and short or small files
 * outside the recording folders. The result is compared by path with the stored audio rows: rows
 * whose files are gone or now fail the limits are deleted, new paths are inserted and changed rows
 * are updated. When anything changed, both player channels' queues are patched and playlist and
 * clipboard listeners are notified; the returned ScanResult holds the counts and is all zero when
 * storage is not mounted or the MediaStore query throws.
 */
package app.media2;

import app.score.StorageUtil;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.bumptech.glide.manager.b_2;
import com.prisario.mix.config.AppConfig;
import com.prisario.mix.data.AudioItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import app.util3.FileUtils;
import app.util3.LogUtils;

import app.core.LocalPreference;

import app.effect.AudioPlayer;

import app.mixer2.ClipboardEvents;

import app.filter.PathFilter;

import app.db3.BaseAudioDao;
import app.db3.AudioDao;

import app.events2.AudioPlaylistManager;

import app.events.AudioItemPathPair;

import app.effect.PlayerManager;

public final class MediaScanner {
    /**
     * Path list handed to PathFilter.isAllowed; when null or empty, that filtering is skipped for
     * both scanned and stored items. ScanScheduler passes null.
     */
    public final ArrayList excludePaths;

    public MediaScanner(ArrayList excludePaths) {
        this.excludePaths = excludePaths;
    }

    public final ScanResult scan(Application application) {
        ScanResult scanResult = new ScanResult();
        // Returns the all-zero result without touching the database when external storage is not
        // in the mounted state.
        if (!"mounted".equals(Environment.getExternalStorageState())) {
            return scanResult;
        }
        // Collects the prefixes whose files count as recordings: the value of b_2.v(), b_2.w of
        // each configured output folder, and any old folder the compat map gives for those. Files
        // under these prefixes take their filename as title and are never dropped by the duration
        // or size limits.
        String recordingRoot = b_2.v();
        String[] outputFolders = AppConfig.RECORDING_OUTPUT_FOLDERS;
        HashSet<String> recordingPaths = new HashSet<>(outputFolders.length * 2);
        recordingPaths.add(recordingRoot);
        for (String folder : outputFolders) {
            String folderPath = b_2.w(folder);
            recordingPaths.add(folderPath);
            Map<String, String> map = AppConfig.COMPAT_OLD_FOLDER_MAP;
            // The compat map is read only when it has entries; a folder with no mapping adds
            // nothing more.
            if (!map.isEmpty()) {
                String oldFolderPath = map.get(folderPath);
                if (oldFolderPath != null) {
                    recordingPaths.add(oldFolderPath);
                }
            }
        }
        String storageRoot = b_2.u();
        // Prefixes for outputType, tried in order: primary gives 1, secondary 2, tertiary 3. Their
        // old counterparts stay null when the compat map is empty and are tried only if no current
        // prefix matched.
        String primaryFolder = StorageUtil.getPrimaryOutputFolder();
        String secondaryFolder = StorageUtil.getSecondaryOutputFolder();
        String tertiaryFolder = StorageUtil.getTertiaryOutputFolder();
        Map<String, String> compatMap = AppConfig.COMPAT_OLD_FOLDER_MAP;
        String oldPrimaryFolder;
        String oldSecondaryFolder;
        String oldTertiaryFolder;
        if (compatMap.isEmpty()) {
            oldTertiaryFolder = null;
            oldPrimaryFolder = null;
            oldSecondaryFolder = null;
        } else {
            oldPrimaryFolder = compatMap.get(primaryFolder);
            oldSecondaryFolder = compatMap.get(secondaryFolder);
            oldTertiaryFolder = compatMap.get(tertiaryFolder);
        }
        // The column order fixes the cursor indexes read below: 0 is _id, 2 is _data (the file
        // path), and 9 to 11 are the ringtone, notification and alarm flags.
        String[] projection = {"_id", "title", "_data", "_size", "duration", "date_added", "artist", "album", "album_id", "is_ringtone", "is_notification", "is_alarm", "is_music"};
        Cursor cursor = null;
        ArrayList<AudioItem> mediaItems;
        try {
            mediaItems = new ArrayList<>();
            SystemClock.elapsedRealtime();
            // A null cursor leaves the list empty, so the sync still runs and can delete stored
            // rows whose files are gone; only a thrown exception aborts the scan.
            cursor = application.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, "_size > 0", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    AudioItem audioItem = new AudioItem();
                    audioItem.id = cursor.getLong(0);
                    audioItem.title = cursor.getString(1);
                    audioItem.path = cursor.getString(2);
                    audioItem.size = cursor.getLong(3);
                    audioItem.duration = cursor.getInt(4);
                    audioItem.date = cursor.getLong(5);
                    // The folder is taken from the path as MediaStore gave it, before the API 30
                    // rewrite below.
                    audioItem.folder = FileUtils.getParentPath(audioItem.path);
                    audioItem.artist = cursor.getString(6);
                    audioItem.album = cursor.getString(7);
                    audioItem.albumId = cursor.getLong(8);
                    // Rows with an empty path, or whose file FileUtils.exists2 reports missing,
                    // are skipped and count toward nothing.
                    if (!TextUtils.isEmpty(audioItem.path) && FileUtils.exists2(audioItem.path)) {
                        if (Build.VERSION.SDK_INT >= 30) {
                            // On API 30 and above the path is replaced by b_2.G(storageRoot,
                            // path), and every prefix check, filter and database match below uses
                            // the replaced path.
                            audioItem.path = b_2.G(storageRoot, audioItem.path);
                        }
                        String path = audioItem.path;
                        boolean inRecordingFolder = false;
                        Iterator<String> pathIterator = recordingPaths.iterator();
                        while (pathIterator.hasNext()) {
                            if (path.startsWith(pathIterator.next())) {
                                inRecordingFolder = true;
                                break;
                            }
                        }
                        // Recordings take their title from FileUtils.getFileName(path, false)
                        // whatever the tag title is; other items do so only when the tag title is
                        // empty.
                        if (inRecordingFolder) {
                            audioItem.title = FileUtils.getFileName(path, false);
                        }
                        if (TextUtils.isEmpty(audioItem.title)) {
                            audioItem.title = FileUtils.getFileName(path, false);
                        }
                        if (TextUtils.isEmpty(audioItem.album)) {
                            audioItem.album = "Unknown";
                        }
                        if (TextUtils.isEmpty(audioItem.artist)) {
                            audioItem.artist = "Unknown";
                        }
                        // Scale the date up to a 13-digit value
                        long date = audioItem.date;
                        if (date > 0) {
                            // Example: a date of 1700000000 has log10 9.23, truncated to 9, so the
                            // exponent is 3 and the date becomes 1700000000000. A date with 13 or
                            // more digits gives an exponent of 0 or less and is left unchanged, as
                            // are dates of 0 or below.
                            int exponent = 12 - ((int) Math.log10((double) date));
                            if (exponent > 0) {
                                date *= (long) ((int) Math.pow(10.0d, (double) exponent));
                            }
                        }
                        audioItem.date = date;
                        boolean isRingtone = cursor.getInt(9) == 1;
                        boolean isNotification = cursor.getInt(10) == 1;
                        boolean isAlarm = cursor.getInt(11) == 1;
                        cursor.getInt(12);
                        // The flags are checked in priority order: a row marked both ringtone and
                        // alarm gets 8, and a row with none of the three flags gets 1.
                        audioItem.audioType = isRingtone ? 8 : isNotification ? 4 : isAlarm ? 2 : 1;
                        // Example: a path under the secondary folder gets 2; a path under none of
                        // the three gets 0 and then tries the old folders in the same order.
                        int outputType = path.startsWith(primaryFolder) ? 1 : path.startsWith(secondaryFolder) ? 2 : path.startsWith(tertiaryFolder) ? 3 : 0;
                        if (!AppConfig.COMPAT_OLD_FOLDER_MAP.isEmpty() && outputType == 0) {
                            if (oldPrimaryFolder != null && path.startsWith(oldPrimaryFolder)) {
                                outputType = 1;
                            } else if (oldSecondaryFolder != null && path.startsWith(oldSecondaryFolder)) {
                                outputType = 2;
                            } else if (oldTertiaryFolder != null && path.startsWith(oldTertiaryFolder)) {
                                outputType = 3;
                            }
                        }
                        audioItem.outputType = outputType;
                        // Every scanned item gets state 0 and sourceType 1; the UPDATE statement
                        // further down sets neither column.
                        audioItem.state = 0;
                        audioItem.sourceType = 1;
                        mediaItems.add(audioItem);
                    }
                }
            }
        } catch (Exception e2) {
            // Any failure while reading discards the partial list, and the null check below then
            // returns the all-zero result without touching the database.
            e2.printStackTrace();
            mediaItems = null;
        } finally {
            StorageUtil.closeCursor(cursor);
        }
        if (mediaItems == null) {
            return scanResult;
        }
        // Excluded paths are removed before counting, so totalCount covers only the items the
        // exclude list lets through.
        ArrayList paths = this.excludePaths;
        if (paths != null && !paths.isEmpty()) {
            Iterator<AudioItem> itemIterator = mediaItems.iterator();
            while (itemIterator.hasNext()) {
                if (!PathFilter.isAllowed(itemIterator.next().path, paths)) {
                    itemIterator.remove();
                }
            }
        }
        scanResult.totalCount = mediaItems.size();
        // Both limits default to on, with 1000 for duration and 10240 for size, compared against
        // MediaStore's duration in milliseconds and _size in bytes. An item fails when it falls
        // short of either enabled limit.
        boolean excludeByDuration = LocalPreference.getInstance().getBoolean("key_exclude_music_by_duration", true);
        int minDuration = LocalPreference.getInstance().getInt("key_exclude_music_duration", 1000);
        boolean excludeBySize = LocalPreference.getInstance().getBoolean("key_exclude_music_by_size", true);
        int minSize = LocalPreference.getInstance().getInt("key_exclude_music_size", 10240);
        Iterator<AudioItem> mediaIterator = mediaItems.iterator();
        int ignoreCount = 0;
        while (mediaIterator.hasNext()) {
            AudioItem audioItem2 = mediaIterator.next();
            // Example: with the defaults, a 50000-byte, 800 ms clip outside the recording folders
            // fails on duration, is removed and is counted in ignoreCount; the same clip in a
            // recording folder stays.
            if ((excludeByDuration && audioItem2.duration < minDuration) || (excludeBySize && audioItem2.size < ((long) minSize))) {
                String itemPath = audioItem2.path;
                boolean inRecordingFolder = false;
                Iterator<String> pathIterator = recordingPaths.iterator();
                while (pathIterator.hasNext()) {
                    if (itemPath.startsWith(pathIterator.next())) {
                        inRecordingFolder = true;
                        break;
                    }
                }
                if (!inRecordingFolder) {
                    mediaIterator.remove();
                    ignoreCount++;
                }
            }
        }
        scanResult.ignoreCount = ignoreCount;
        BaseAudioDao audioDao = AudioDao.getInstance();
        HashMap<String, AudioItem> storedItems = new HashMap<>();
        Cursor cursor2 = null;
        try {
            // Loads every stored row with a positive _id, keyed by path; if two rows share a path,
            // the one read later replaces the earlier. A failing query leaves the rows read up to
            // that point.
            cursor2 = audioDao.getDatabase().rawQuery("select * from audio where _id > 0", null);
            if (cursor2 != null && cursor2.getCount() > 0) {
                while (cursor2.moveToNext()) {
                    AudioItem storedItem = BaseAudioDao.fromCursor(cursor2);
                    storedItems.put(storedItem.path, storedItem);
                }
            }
        } catch (Exception e) {
            if (LogUtils.DEBUG) {
            }
        } finally {
            StorageUtil.closeCursor(cursor2);
            // Each getDatabase call in this method is followed by releaseHelper in a finally
            // block, so it also runs on failure.
            audioDao.releaseHelper();
        }
        // Stored rows under excluded paths leave the map, so they are neither deleted nor updated.
        if (paths != null && !paths.isEmpty()) {
            Iterator<Map.Entry<String, AudioItem>> entryIterator = storedItems.entrySet().iterator();
            while (entryIterator.hasNext()) {
                if (!PathFilter.isAllowed(entryIterator.next().getValue().path, paths)) {
                    entryIterator.remove();
                }
            }
        }
        ArrayList<AudioItem> removedItems = new ArrayList<>();
        ArrayList<AudioItem> addedItems = new ArrayList<>();
        HashMap<Long, AudioItem> updatedItems = new HashMap<>();
        // The limits are read again with the same keys and defaults as above.
        boolean checkDuration = LocalPreference.getInstance().getBoolean("key_exclude_music_by_duration", true);
        int durationLimit = LocalPreference.getInstance().getInt("key_exclude_music_duration", 1000);
        boolean checkSize = LocalPreference.getInstance().getBoolean("key_exclude_music_by_size", true);
        int sizeLimit = LocalPreference.getInstance().getInt("key_exclude_music_size", 10240);
        Iterator<Map.Entry<String, AudioItem>> storedIterator = storedItems.entrySet().iterator();
        while (storedIterator.hasNext()) {
            AudioItem audioItem3 = storedIterator.next().getValue();
            // A stored row is queued for deletion when its file no longer exists, or when the file
            // exists but now fails an enabled limit outside the recording folders. Either way the
            // row leaves the map, so a scanned item with that path is then treated as new.
            if (FileUtils.exists2(audioItem3.path)) {
                if ((checkDuration && audioItem3.duration < durationLimit) || (checkSize && audioItem3.size < ((long) sizeLimit))) {
                    String storedPath = audioItem3.path;
                    boolean inRecordingFolder = false;
                    Iterator<String> pathIterator = recordingPaths.iterator();
                    while (pathIterator.hasNext()) {
                        if (storedPath.startsWith(pathIterator.next())) {
                            inRecordingFolder = true;
                            break;
                        }
                    }
                    if (!inRecordingFolder) {
                        removedItems.add(audioItem3);
                        storedIterator.remove();
                    }
                }
            } else {
                removedItems.add(audioItem3);
                storedIterator.remove();
            }
        }
        // Scanned items are matched to stored rows by path. No match means an insert; a match can
        // become an update keyed by the stored row's id.
        for (AudioItem audioItem4 : mediaItems) {
            AudioItem audioItem5 = storedItems.get(audioItem4.path);
            if (audioItem5 == null) {
                addedItems.add(audioItem4);
                continue;
            }
            long storedId = audioItem5.id;
            // The folders give no output type to the maker's Cut/Merge/Mix/Convert outputs: the
            // type the app stored for them is kept.
            if (audioItem4.outputType == 0) {
                audioItem4.outputType = audioItem5.outputType;
            }
            // A row is left alone when every compared field matches, or when its state is not 0.
            // A stored date of 0 meeting a positive scanned date counts as a change.
            if ((storedId == audioItem4.id && audioItem5.size == audioItem4.size && audioItem5.duration == audioItem4.duration && audioItem5.albumId == audioItem4.albumId && audioItem5.audioType == audioItem4.audioType && audioItem5.outputType == audioItem4.outputType && (audioItem5.date != 0 || audioItem4.date <= 0)) || audioItem5.state != 0) {
                continue;
            }
            // On API 30 and above the stored audioType is written back instead of the scanned one,
            // so an update there never changes audio_type.
            if (Build.VERSION.SDK_INT >= 30) {
                audioItem4.audioType = audioItem5.audioType;
            }
            // The map is keyed by the old stored id so that playlist_map rows can be moved when
            // MediaStore's id differs.
            updatedItems.put(Long.valueOf(storedId), audioItem4);
        }
        // The counts are taken before any write, so they count planned changes even if a write
        // later fails.
        scanResult.updateCount = updatedItems.size();
        scanResult.addCount = addedItems.size();
        if (!removedItems.isEmpty()) {
            // Deletions run before the inserts and updates.
            AudioDao.getInstance().deleteItems(removedItems);
        }
        if (!addedItems.isEmpty()) {
            BaseAudioDao insertDao = AudioDao.getInstance();
            SQLiteDatabase database = null;
            try {
                database = insertDao.getDatabase();
                database.beginTransaction();
                for (AudioItem audioItem6 : addedItems) {
                    ContentValues contentValues = BaseAudioDao.toContentValues(audioItem6);
                    long id = audioItem6.id;
                    // A nonzero MediaStore id becomes the row's _id, with conflict mode 5
                    // (CONFLICT_REPLACE) so an existing row that clashes is replaced; an id of 0
                    // lets SQLite choose the _id.
                    if (id != 0) {
                        contentValues.put("_id", Long.valueOf(id));
                        database.insertWithOnConflict("audio", null, contentValues, 5);
                    } else {
                        database.insert("audio", null, contentValues);
                    }
                }
                // Reached only if every insert succeeded; an exception skips this step, so the
                // transaction is not marked successful, and the exception is caught here.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                if (LogUtils.DEBUG) {
                }
            } finally {
                StorageUtil.endTransaction(database);
                insertDao.releaseHelper();
            }
        }
        if (updatedItems.size() > 0) {
            BaseAudioDao updateDao = AudioDao.getInstance();
            SQLiteDatabase database2 = null;
            try {
                database2 = updateDao.getDatabase();
                database2.beginTransaction();
                // A single ContentValues is reused for every playlist move and cleared before each
                // one.
                ContentValues contentValues2 = new ContentValues();
                Iterator<Long> idIterator = updatedItems.keySet().iterator();
                while (idIterator.hasNext()) {
                    Long oldId = idIterator.next();
                    AudioItem audioItem13 = updatedItems.get(oldId);
                    if (audioItem13 != null) {
                        // Matches the row by path and sets _id to the scanned MediaStore id. A
                        // stored date above 0 is kept; otherwise the scanned date is written. OR
                        // IGNORE skips the row instead of failing the transaction when a
                        // constraint would be broken, for example when the new _id already belongs
                        // to another row.
                        database2.execSQL("UPDATE OR IGNORE audio SET _id=?, size=?, duration=?, album_id=?, audio_type=?, output_type=?, date = CASE WHEN date>0 THEN date ELSE ? END WHERE path=?", new String[]{String.valueOf(audioItem13.id), String.valueOf(audioItem13.size), String.valueOf(audioItem13.duration), String.valueOf(audioItem13.albumId), String.valueOf(audioItem13.audioType), String.valueOf(audioItem13.outputType), String.valueOf(audioItem13.date), audioItem13.path});
                        // Keep playlist entries pointing at the new id
                        if (audioItem13.id != oldId.longValue()) {
                            contentValues2.clear();
                            contentValues2.put("a_id", Long.valueOf(audioItem13.id));
                            // Conflict mode 4 (CONFLICT_IGNORE) skips any playlist_map row whose
                            // move would break a constraint.
                            database2.updateWithOnConflict("playlist_map", contentValues2, "a_id = ?", new String[]{String.valueOf(oldId)}, 4);
                        }
                    }
                }
                database2.setTransactionSuccessful();
            } catch (Exception e) {
                if (LogUtils.DEBUG) {
                }
            } finally {
                StorageUtil.endTransaction(database2);
                updateDao.releaseHelper();
            }
        }
        // Player queues and listeners are touched only when something was added, updated or
        // removed.
        if (!addedItems.isEmpty() || updatedItems.size() > 0 || !removedItems.isEmpty()) {
            try {
                // Only additions are patched into the queues: a queued item whose id matches a
                // newly added item but is not equal to it takes that item's path and its filename
                // as title.
                if (!addedItems.isEmpty()) {
                    AudioPlayer channel = PlayerManager.getInstance().getChannel(0);
                    AudioPlayer channel2 = PlayerManager.getInstance().getChannel(1);
                    ArrayList queuedItems = new ArrayList();
                    queuedItems.addAll(channel.fxController.getItems(true));
                    queuedItems.addAll(channel2.fxController.getItems(true));
                    if (!queuedItems.isEmpty()) {
                        HashMap<Long, AudioItem> addedById = new HashMap<>();
                        for (AudioItem audioItem7 : addedItems) {
                            addedById.put(Long.valueOf(audioItem7.id), audioItem7);
                        }
                        AudioItem current = channel.fxController.getCurrentItem();
                        AudioItem current2 = channel2.fxController.getCurrentItem();
                        AudioItem source = current;
                        AudioItem source2 = current2;
                        for (AudioItem audioItem8 : (ArrayList<AudioItem>) queuedItems) {
                            AudioItem audioItem9 = addedById.get(Long.valueOf(audioItem8.id));
                            if (audioItem9 != null && !audioItem9.equals(audioItem8)) {
                                audioItem8.title = FileUtils.getFileName(audioItem9.path, false);
                                audioItem8.path = audioItem9.path;
                            }
                        }
                        AudioItem emptyItem = AudioItem.EMPTY;
                        // For each channel's current item other than AudioItem.EMPTY, a matching
                        // added item that differs from it is announced through notifyItemChanged
                        // with the new path.
                        if (!emptyItem.equals(source)) {
                            AudioItem audioItem11 = addedById.get(Long.valueOf(source.id));
                            if (audioItem11 != null && !audioItem11.equals(source)) {
                                AudioPlaylistManager.getInstance().notifyItemChanged(new AudioItemPathPair(current, audioItem11.path));
                            }
                        }
                        if (!emptyItem.equals(source2)) {
                            AudioItem audioItem12 = addedById.get(Long.valueOf(source2.id));
                            if (audioItem12 != null && !audioItem12.equals(source2)) {
                                AudioPlaylistManager.getInstance().notifyItemChanged(new AudioItemPathPair(current2, audioItem12.path));
                            }
                        }
                    }
                }
            } catch (Exception e6) {
                // Errors in the queue patching are caught here, so the removals from the players
                // and the notifications below still run.
                if (LogUtils.DEBUG) {
                }
            }
            // Removed rows are taken out of the queues of both channels.
            if (!removedItems.isEmpty()) {
                PlayerManager playerManager = PlayerManager.getInstance();
                playerManager.getChannel(0).fxController.removeItems(removedItems);
                playerManager.getChannel(1).fxController.removeItems(removedItems);
            }
            // Listeners are notified once, after all the database writes.
            AudioPlaylistManager.getInstance().notifyListeners();
            ClipboardEvents.getInstance().notifyChanged();
        }
        return scanResult;
    }
}
