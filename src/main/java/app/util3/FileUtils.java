/*
 * Static helpers for files and path strings on Android storage. createFile and the first
 * computation of each storage-directory path run under the shared lock, and both paths are then
 * cached in volatile fields for the rest of the process. The storage getters read the application
 * from ActivityTracker, which must be available by their first call, while the name and path
 * helpers only parse strings split on File.separator.
 */
package app.util3;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public final class FileUtils
{

    public static String rootPath;

    /* 对象锁*/
    public static final Object lock = new Object();

    /**
     * 创建目录或文件
     *
     * @param path        全路径
     * @param forceCreate 是否强制创建
     */
    public static void createFile(final String path, final boolean forceCreate)
    {
        synchronized (lock)
        {
            File file = new File(path);
            // A trailing separator selects a directory: "/a/b/" makes directory b, while "/a/b"
            // makes an empty file b.
            boolean isDir = path.endsWith(File.separator);
            if (file.exists())
            {
                if (forceCreate)
                    file.delete();
                else
                    return;
            }

            // Missing parents are made first, since createNewFile and mkdir create only the last
            // path element.
            File parentFile = file.getParentFile();
            if (!parentFile.exists())
                parentFile.mkdirs();

            // An IOException is swallowed, so the method returns normally whether or not the path
            // now exists.
            try
            {
                if (!isDir)
                    file.createNewFile();
                else
                    file.mkdir();
            } catch (IOException e)
            {
                // 忽略
            }
        }
    }

    /**
     * 删除所有文件
     *
     * @param file 删除的文件
     */
    public static void deleteRecursively(File file)
    {
        // Null, missing and unwritable entries are skipped, and a skipped child leaves its parent
        // directory non-empty, so the parent's delete fails too.
        if (file == null || !file.exists() || !file.canWrite())
            return;
        if (file.isDirectory())
        {
            File[] files = file.listFiles();
            if (files != null)
            {
                for (File f : files)
                {
                    deleteRecursively(f);
                }
            }
        }

        // Children are removed first because File.delete only removes empty directories.
        file.delete();
    }

    /**
     * 判断文件路径是否存在
     *
     * @param fullPath 全路径
     * @return 是否存在
     */
    public static boolean exists2(String fullPath)
    {
        return fullPath != null && new File(fullPath).exists();
    }

    /* 外部存储*/
    public static volatile String externalFilesDirPath;

    /**
     * 获取外部存储的路径
     *
     * @return 外部存储的路径
     */
    public static String getExternalFilesDirPath()
    {
        if (externalFilesDirPath == null)
        {
            synchronized (lock)
            {
                if (externalFilesDirPath == null)
                {
                    Context applicationContext = ActivityTracker.getInstance().application;
                    String sdPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    File file = new File(sdPath + "/Android/data/" + applicationContext.getPackageName() + "/files/");

                    try
                    {
                        // When the hand-built path is missing and mkdirs fails,
                        // getExternalFilesDir(null) is used instead; if that is null too, the
                        // hand-built path is cached anyway.
                        if (!file.exists() && !file.mkdirs())
                        {
                            File nf = applicationContext.getExternalFilesDir(null);
                            if (nf != null)
                                file = nf;
                        }
                    } catch (Exception e)
                    {
                        // 忽略
                    }

                    // getAbsolutePath drops the trailing separator, so exactly one slash is
                    // appended and callers can add file names directly.
                    externalFilesDirPath = file.getAbsolutePath() + "/";
                }
            }
        }

        return externalFilesDirPath;
    }

    /**
     * 获取文件的扩展名
     *
     * @param fullPath     全路径
     * @param hasExtension 是否包含点
     * @return 文件的扩展名
     */
    public static String getFileExtension(String fullPath, boolean hasExtension)
    {
        if (TextUtils.isEmpty(fullPath) || fullPath.endsWith(File.separator) || fullPath.endsWith("."))
            return "";
        int extensionIndex = fullPath.lastIndexOf('.');
        if (extensionIndex >= 0)
        {
            // For "/a.b/c" the last separator (4) follows the dot (2), so "" is returned; for
            // "/x/.bashrc" the dot sits right after the separator, also ""; for "/x/Song.MP3" the
            // result is "mp3", or ".mp3" when hasExtension is true.
            int index = fullPath.lastIndexOf(File.separatorChar);
            if (index > extensionIndex)
                return "";
            // 文件名以点开头，没有扩展名
            if (index + 1 == extensionIndex)
                return "";
            return fullPath.substring(hasExtension ? extensionIndex : extensionIndex + 1).toLowerCase();
        } else
        {
            return "";
        }
    }

    /**
     * 获取文件名称
     *
     * @param fullPath     全路径
     * @param hasExtension 是否包含扩展名
     * @return 文件名称
     */
    public static String getFileName(String fullPath, boolean hasExtension)
    {
        if (TextUtils.isEmpty(fullPath) || fullPath.endsWith(File.separator))
            return "";
        int startIndex = fullPath.lastIndexOf(File.separatorChar);
        startIndex = startIndex < 0 || startIndex == fullPath.length() - 1 ? -1 : startIndex;
        // With hasExtension false the name ends at the last dot, so "/x/a.tar.gz" gives "a.tar". A
        // last dot at or before the name start, as in "/x.y/z", makes endIndex the full length and
        // gives "z"; a leading-dot name such as "/x/.bashrc" gives "".
        int endIndex = hasExtension ? fullPath.length() : fullPath.lastIndexOf(".");
        endIndex = endIndex <= startIndex ? fullPath.length() : endIndex;
        return fullPath.substring(startIndex + 1, endIndex);
    }

    /**
     * 获取文件的父路径
     *
     * @param fullPath 文件的全路径
     * @return 父路径
     */
    public static String getParentPath(String fullPath)
    {
        if (TextUtils.isEmpty(fullPath))
            return "";
        int len = fullPath.length();
        if (len < 2)
            return "";
        // Searching from len - 2 skips a trailing separator, so "/a/b/" and "/a/b" both give "/a",
        // while "/a" gives "" because its only separator is at index 0.
        int endIndex = fullPath.lastIndexOf(File.separator, len - 2);
        return endIndex >= 0 ? fullPath.substring(0, endIndex) : "";
    }

    /* 内部存储*/
    public static volatile String internalFilesDirPath;

    /**
     * @return 获取内部存储路径
     */
    public static String getInternalFilesDirPath()
    {

        if (internalFilesDirPath == null)
        {
            synchronized (lock)
            {
                if (internalFilesDirPath == null)
                {
                    Context applicationContext = ActivityTracker.getInstance().application;
                    // Same locked, cached setup as the external path, but on a hand-built path
                    // under /data/data; a failed mkdirs is ignored and the path is still cached.
                    File file = new File("/data/data/" + applicationContext.getPackageName() + "/files/");

                    try
                    {
                        if (!file.exists())
                            file.mkdirs();
                    } catch (Exception e)
                    {
                        // 忽略
                    }

                    internalFilesDirPath = file.getAbsolutePath() + "/";
                }
            }
        }

        return internalFilesDirPath;
    }

    /**
     * 获取相对于外部存储根目录的目录路径
     *
     * @param path 文件路径
     * @return 相对目录路径，不在外部存储下时返回原路径
     */
    public static String getRelativeSdcardDir(String path)
    {
        if (path == null)
            return path;
        String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        if (path.startsWith(sdcard))
        {
            int len = sdcard.length();
            int endIndex = path.lastIndexOf(File.separatorChar);
            // With a root of "/sdcard/" (length 8), "/sdcard/Music/a.mp3" gives "Music";
            // "/sdcard/a.mp3" has its last separator at 7, not past 8, so it is returned whole, as
            // is any path outside the root.
            if (endIndex > len)
                return path.substring(len, endIndex);
        }

        return path;
    }

    public static final byte[] emptyBytes = new byte[0];
}
