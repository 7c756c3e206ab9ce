/*
 * Static helpers that run file tasks over AudioItems on a shared executor and keep MediaStore and
 * AudioDao in step, plus one-time theming of Settings2. scanItems deletes the files of the given
 * items, and on each success removes the matching MediaStore row and AudioDao record.
 * updateMediaInfo applies a new path to one item and updates both stores. Both run a FileTask on
 * settings.executor and report through ListCallback or ItemCallback. ScanScheduler is paused while
 * an update runs and resumed in that update's result callback.
 */
package app.media3;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import sampler.callback.ItemStateListener;

import app.db3.AudioDao;

import app.media2.ScanScheduler;

import filelib.FileTypes;
import filelib.MediaLibrary;
import filelib.Settings2;

import app.model.ItemInfo;

import app.storage.ListTheme;

import app.util.StringUtils;

import app.util3.CollectionUtils;
import app.util3.DrawableFactory;
import app.util3.FileUtils;
import app.util3.LogUtils;
import app.util3.SdkChecker;

import app.viewtag.ViewTagManagerCompat;

import com.prisario.mix.data.AudioItem;

import file.task.DeleteOperation;
import file.task.FileOperation;
import file.task.FileTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App层门面，封装媒体操作与通用UI增强。
 */
public final class MediaOps {

    /**
     * Set once getSettings has copied the theme values, so later calls return Settings2 without
     * applying the theme again.
     */
    public static boolean initialized;

    // ===================== 媒体相关操作 =====================

    public static void scanItems(Settings2 settings, Context context, List<? extends AudioItem> list, final ListCallback callback) {
        // Scanning is switched on here, unlike updateMediaInfo, which turns it off until its task
        // ends.
        ScanScheduler.getInstance().enabled = true;

        // 转换成 ItemInfo 列表
        ArrayList<ItemInfo> out = new ArrayList<>(list.size());
        for (AudioItem item : list) {
            out.add(new AudioMediaItem(item, ""));
        }

        // 构建删除任务
        List<DeleteOperation<ItemInfo>> operations = new ArrayList<>(out.size());
        for (ItemInfo item : out) {
            operations.add(new DeleteOperation<>((AudioMediaItem) item));
        }

        FileTask task = new FileTask(context, (ArrayList) operations);
        task.callback = new FileTask.ResultCallback() {
            @Override
            public final void onResult(int success, ArrayList operations) {
                // Rebuilds AudioItems from the operations FileTask passes back by unwrapping each
                // DeleteOperation's AudioMediaItem.
                ArrayList<AudioItem> audioItems = new ArrayList<>(operations.size());
                for (DeleteOperation<ItemInfo> op : (ArrayList<DeleteOperation<ItemInfo>>) operations) {
                    audioItems.add(((AudioMediaItem) op.item).item);
                }
                callback.onItems(audioItems);
            }
        };

        task.listener = new ItemStateListener() {
            @Override
            public final void onItemStateChanged(FileOperation strategy, boolean success) {
                String path;
                // Only a successful delete touches the stores. The MediaStore row is matched by
                // its _data path in the collection chosen by the file's category: 1 is audio, 2
                // video, 4 images, and anything else files. For example, a path of category 1 is
                // deleted from MediaLibrary.audioUri.
                if (success) {
                    MediaLibrary lib = MediaLibrary.getInstance();
                    path = strategy.getPath();
                    lib.getClass();
                    try {
                        ContentResolver resolver = lib.resolver;
                        int fileType = FileTypes.getType(path).category;
                        Uri uri;
                        if (fileType == 1) {
                            uri = MediaLibrary.audioUri;
                        } else if (fileType == 2) {
                            uri = MediaLibrary.videoUri;
                        } else if (fileType == 4) {
                            uri = MediaLibrary.imagesUri;
                        } else {
                            uri = MediaLibrary.filesUri;
                        }
                        resolver.delete(uri, "_data=?", new String[]{path});
                    } catch (Exception e) {
                        // A MediaStore failure is only printed, so the AudioDao record below is
                        // still removed.
                        e.printStackTrace();
                    }
                }
                if (success) {
                    AudioMediaItem mediaItem = (AudioMediaItem) strategy.getData();
                    AudioDao dao = AudioDao.getInstance();
                    AudioItem audioItem = mediaItem.item;
                    dao.getClass();
                    // Removes just this item's record, passed as a one-element list.
                    dao.deleteItems(Arrays.asList(new AudioItem[]{audioItem}));
                }
            }
        };

        ExecutorService executor = settings.executor;
        // The executor is created lazily as a fixed pool of 10 threads and kept in settings, so
        // later tasks reuse it; an existing executor is assigned back unchanged.
        if (executor == null) {
            settings.executor = Executors.newFixedThreadPool(10);
        } else {
            settings.executor = executor;
        }
        settings.executor.execute(task);
    }

    /**
     * Returns the Settings2 singleton, copying colors and drawables from the current ListTheme
     * into it on the first call only.
     */
    public static Settings2 getSettings() {
        Settings2 config = Settings2.getInstance();
        if (!initialized) {
            ListTheme theme = ViewTagManagerCompat.getInstance().getTagStore();
            config.textColor = (theme.getSecondaryTextColor());
            Settings2.instance.highlightColor = (theme.getAccentColor());
            Settings2.instance.secondaryTextColor = (theme.getDividerColor());
            int colorPrimary;
            // The progress track color depends on whether the theme uses dark text; the accent
            // color is passed with 4 to createProgressLayer.
            if (theme.isDarkText()) {
                colorPrimary = 0x66000000;
            } else {
                colorPrimary = 0x4DFFFFFF;
            }
            Settings2.instance.progressDrawable = DrawableFactory.createProgressLayer(colorPrimary, theme.getAccentColor(), 4);
            Settings2.instance.dialogBackground = theme.getPanelDrawable();
            initialized = true;
        }
        return config;
    }

    /**
     * Pauses ScanScheduler while the update runs; the result callback turns it back on and
     * requests a scan only when success is positive.
     */
    public static void updateMediaInfo(Settings2 settings, Context context, AudioItem item, String newPath, final ItemCallback callback) {
        ScanScheduler.getInstance().enabled = false;

        // The item's current path becomes the title and newPath the subtitle, which the listener
        // below reads as the old and new paths.
        MediaUpdateOperation<ItemInfo> op = new MediaUpdateOperation<>(new AudioMediaItem(item, newPath));
        FileTask task = new FileTask(context, CollectionUtils.singletonList(op));
        task.callback = new FileTask.ResultCallback() {
            @Override
            public final void onResult(int success, ArrayList operations) {
                // A positive success count returns the updated AudioMediaItem from the first
                // operation; otherwise the callback gets null.
                if (success > 0) {
                    callback.onItem((AudioMediaItem) ((FileOperation) operations.get(0)).getData());
                } else {
                    callback.onItem(null);
                }
                ScanScheduler.getInstance().enabled = true;
                if (success > 0) {
                    ScanScheduler.getInstance().requestScan();
                }
            }
        };
        task.listener = new ItemStateListener() {
            @Override
            public final void onItemStateChanged(FileOperation fileoperation, boolean success) {
                // Fallback: Android <12, while updated file, manual update MediaStore
                if (!SdkChecker.isSdkAtLeast(Build.VERSION_CODES.S) && success) {
                    ItemInfo itemInfo = fileoperation.getData();
                    MediaLibrary lib = MediaLibrary.getInstance();
                    String oldPath = itemInfo.getTitle();
                    String newPath = itemInfo.getSubtitle();
                    Application appContext = lib.app;
                    Uri filesUri = MediaLibrary.filesUri;
                    // 单个媒体信息编辑
                    if (!TextUtils.isEmpty(oldPath)
                            && !TextUtils.isEmpty(newPath)) {
                        try {
                            // 目标是文件夹时，新路径为该文件夹下的同名文件
                            File oldFile = new File(oldPath);
                            File newFile = new File(newPath);
                            long newBucketId;
                            // The bucket id is the hashCode of the lowercased folder path, which
                            // is either the target directory itself or the new file's parent: for
                            // /sdcard/Music it is "/sdcard/music".hashCode().
                            if (newFile.isDirectory()) {
                                newBucketId = new File(newPath).getPath().toLowerCase().hashCode();
                                newPath = newFile.getPath() + File.separator + oldFile.getName();
                            } else {
                                String toDir = newFile.getParent();
                                newBucketId = new File(toDir).getPath().toLowerCase().hashCode();
                            }


                            String[] selectionArgs = new String[]{oldPath};
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Files.FileColumns.DATA, newPath);
                            values.put(MediaStore.Files.FileColumns.BUCKET_ID, newBucketId);
                            values.put(MediaStore.Files.FileColumns.TITLE, FileUtils.getFileName(newPath, false));

                            String fileName = null;
                            if (!TextUtils.isEmpty(newPath)) {
                                fileName = new File(newPath).getName();
                            }
                            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);

                            String bucketName = null;
                            if (!TextUtils.isEmpty(newPath)) {
                                String parentPath = new File(newPath).getParent();
                                // The bucket name is the last segment of the parent folder, so
                                // /sdcard/Music/song.mp3 gives Music.
                                int lastIndexOf = parentPath.lastIndexOf(File.separator);

                                bucketName = parentPath.substring(lastIndexOf + 1);
                            }
                            values.put(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME, bucketName);

                            values.toString();
                            boolean DEBUG = LogUtils.DEBUG;

                            // Rows are matched by the old _data path; a failed update is only
                            // printed.
                            lib.resolver.update(filesUri, values, "_data=?", selectionArgs);

                        } catch (Exception e) {
                            e.printStackTrace();
                            boolean DEBUG = LogUtils.DEBUG;
                        } finally {
                            // Both the old and new paths are scanned even when the update threw.
                            String[] paths = {oldPath, newPath};
                            MediaScannerConnection.scanFile(appContext, paths, null, null);
                        }
                    }
                }
                // Whatever the API level, a success also updates AudioDao's record for the item's
                // id, with title and path taken from mediaItem.path, the newPath passed to
                // updateMediaInfo.
                if (success) {
                    AudioMediaItem mediaItem = (AudioMediaItem) fileoperation.getData();
                    String displayName = FileUtils.getFileName(mediaItem.path, false);
                    AudioDao dao = AudioDao.getInstance();
                    long id = mediaItem.item.id;
                    dao.getClass();
                    ContentValues cv = new ContentValues();
                    cv.put("title", displayName);
                    cv.put("path", mediaItem.path);
                    dao.updateItem(id, cv);
                }
            }
        };
        // Uses the same lazily created shared executor as scanItems.
        ExecutorService executor = settings.executor;
        if (executor == null) {
            settings.executor = Executors.newFixedThreadPool(10);
        } else {
            settings.executor = executor;
        }
        settings.executor.execute(task);
    }

    // ===================== 工具方法 =====================

    public static String joinPath(String basePath, String newName) {
        // Replaces the last path segment of basePath with newName and keeps the extension:
        // "/music/old.mp3" and "new" give prefix "/music/" and suffix ".mp3" for concat3. A dot
        // before the last separator is ignored, so "/a.b/file" keeps no suffix. An empty basePath
        // returns newName alone, and a basePath ending in the separator goes to a_2.b together
        // with newName.
        if (!TextUtils.isEmpty(basePath)) {
            String separator = File.separator;
            if (basePath.endsWith(separator)) {
                return androidx.concurrent.futures.a_2.b(basePath, newName);
            }
            int lastSeparatorIndex = basePath.lastIndexOf(separator);
            String prefix = (lastSeparatorIndex == -1) ? "" : basePath.substring(0, lastSeparatorIndex + 1);
            int lastDotIndex = basePath.lastIndexOf(".");
            String suffix = (lastDotIndex == -1 || lastDotIndex <= lastSeparatorIndex) ? "" : basePath.substring(lastDotIndex);
            return StringUtils.concat3(prefix, newName, suffix);
        }
        return newName;
    }

    // ===================== 回调接口 =====================

    public interface ItemCallback {
        /**
         * Receives the updated item, or null when the update failed.
         */
        void onItem(AudioMediaItem item);
    }

    public interface ListCallback {
        /**
         * Receives the AudioItems of the operations that FileTask reports.
         */
        void onItems(ArrayList<AudioItem> items);
    }
}
