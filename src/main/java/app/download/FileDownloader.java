/*
 * Downloads one URL over OkHttp into a sibling ".tmp" file and renames it to info.name once the
 * whole body is read. It returns 0 on success or when a non-empty final file already exists
 * (unless the mode is 2), 1 on failure, and 3 when the latch reports done at a checkpoint. Mode 0
 * resumes by requesting a byte range from the temp file's current length. Timeouts loop for up to
 * info.status extra attempts, and progress is reported through s.onProgress.
 */
package app.download;

import io.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import app.net.HttpClient;
import app.util3.ActivityTracker;
import app.util3.FileUtils;
import app.util3.LatchFlag;
import app.util3.LogUtils;
import app.util3.ToastUtils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class FileDownloader implements Downloader {
    @Override
    public final int execute(TaskInfo info, LatchFlag task, DownloadTask s) {
        String url = info.url;
        String saveFilePath = info.name;
        // Mode 2 ignores an existing final file, 0 resumes from the temp file, and other values
        // write from offset 0.
        int type = info.total;
        // Number of further attempts allowed after a SocketTimeoutException.
        int queuedItems = info.status;
        File saveFile = new File(saveFilePath);
        File tempFile = new File(saveFilePath + ".tmp");
        boolean success = false;

        boolean retry;
        do {
            // Checked at the start of each attempt, so a cancelled task returns 3 before any
            // network call.
            if (task.isDone()) {
                return 3;
            }
            retry = false;
            InputStream inputStream = null;
            RandomAccessFile randomAccessFile = null;
            Response response = null;
            long rangeStart = 0L;
            try {
                // rangeStart is still 0 here, so any non-empty final file counts as done and is
                // reported as full progress (length, length).
                if (type != 2 && saveFile.exists() && saveFile.length() > rangeStart) {
                    s.onProgress(url, saveFile.length(), saveFile.length());
                    return 0;
                }

                // Debug builds only, and only when info.active: a toast with one of two messages,
                // chosen by whether the URL contains either of two host substrings.
                if (info.active && LogUtils.DEBUG) {
                    if (url.contains("cdn-alpha.example") || url.contains("cdn-beta.example")) {
                        ToastUtils.showToast(ActivityTracker.getInstance().application, 0, "当前使用的是cdn服务器");
                    } else {
                        ToastUtils.showToast(ActivityTracker.getInstance().application, 0, "当前使用的是OSS服务器, 请切换到cdn服务器");
                    }
                }

                Request.Builder request = new Request.Builder()
                        .method("GET", null)
                        .url(url.replace(" ", "%20"));

                if (type == 0) {
                    // resume the partial temp file
                    rangeStart = tempFile.length();
                    // For example, a temp file already holding 4096 bytes sends "bytes=4096-".
                    request.addHeader("range", "bytes=" + rangeStart + "-");
                }

                Response response2 = HttpClient.getInstance().client.newCall(request.build()).execute();
                response = response2;

                // Checked again after the blocking call returns, so a cancel during the request
                // skips reading the body.
                if (task.isDone()) {
                    return 3;
                }

                // Non-2xx responses fail at once with no retry; the finally block still closes the
                // response.
                if (response2.code() < 200 || response2.code() >= 300) {
                    return 1;
                }

                ResponseBody body = response2.body();
                if (body == null) {
                    return 1;
                }
                if (rangeStart > 0 && response2.code() != 206) {
                    // the server ignored the range and sent the whole body
                    rangeStart = 0L;
                }

                MediaType contentType = body.contentType();
                // A body typed as html counts as failure unless the URL itself ends in .html.
                if (contentType != null && "html".equals(contentType.subtype()) && !url.endsWith(".html")) {
                    return 1;
                }

                FileUtils.createFile(tempFile.getAbsolutePath(), type != 0);
                inputStream = body.source().inputStream();
                // For example, 4096 bytes already on disk plus a 10000-byte partial body gives
                // 14096; OkHttp reports -1 when the length is unknown.
                long totalSize = rangeStart + body.contentLength();

                randomAccessFile = new RandomAccessFile(tempFile, "rw");
                randomAccessFile.seek(rangeStart);
                // The first report carries the bytes already on disk as its second argument.
                s.onProgress(url, rangeStart, totalSize);
                byte[] part = new byte[8192];
                while (true) {
                    int len = inputStream.read(part);
                    if (len == -1) {
                        break;
                    }
                    randomAccessFile.write(part, 0, len);
                    if (!task.isDone()) {
                        long copied = len;
                        // Here the second argument is this chunk's length, not a running total.
                        s.onProgress(url, copied, totalSize);
                    } else {
                        // A cancel mid-stream stops reading; the check below returns 3 and leaves
                        // the partial temp file in place.
                        break;
                    }
                }
                if (task.isDone()) {
                    return 3;
                }
                // Set only after the body was read to the end with no cancel.
                success = true;
            } catch (SocketTimeoutException e) {
                // timeouts are retried while attempts remain
                retry = queuedItems > 0;
                // For example, with a budget of 1 the first timeout retries with 0 left and the
                // second ends the loop.
                queuedItems--;
            } catch (Exception e2) {
                // any other failure ends the download
            } finally {
                // The finally block also runs on every early return inside the try, so the stream,
                // file and response are always closed.
                StreamUtils.closeQuietly(inputStream);
                StreamUtils.closeQuietly(randomAccessFile);
                StreamUtils.closeQuietly(response);
            }
        } while (retry);

        // Reached on any non-timeout exception or when the timeout budget is used up.
        if (!success) return 1;
        FileUtils.createFile(saveFile.getAbsolutePath(), true);
        // The rename result alone decides between 0 and 1.
        return tempFile.renameTo(saveFile) ? 0 : 1;
    }
}
