/*
 * Holds either a resumable file download or one sequencer pad. With the string constructor,
 * prepare builds the target file and a sibling ".temp" file from url. prepareRequest then asks for
 * the bytes after those the temp file already holds, and onResponse appends the body and renames
 * the temp file onto the target. With the int constructor the same fields carry pad state: retries
 * is the slot index, url an AtomicInteger counter, targetFile a 32-step boolean array, tempFile
 * the sample, tag a colour name and interrupted the mute flag.
 */
package app.cynelix.model;

import app.util3.FileUtils;
import download.DownloadCallback;
import io.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadTask implements DownloadCallback {

    public String tag;
    public final Serializable url;
    public Serializable targetFile;
    public Object tempFile;
    public int retries = 1;
    public boolean interrupted;

    public DownloadTask(String tag, String url) {
        this.tag = tag;
        this.url = url;
    }

    /**
     * Pad form: prepare and prepareRequest must not run on it, because they cast url to String and
     * tempFile to File.
     */
    public DownloadTask(int index) {
        this.retries = index;
        this.interrupted = false;
        this.url = new AtomicInteger(0);
        this.targetFile = new boolean[32];
    }

    @Override
    public Object onResponse(HttpURLConnection connection) throws IOException {
        int responseCode = connection.getResponseCode();
        // 206 Partial Content: the body is appended (FileOutputStream's second argument is true),
        // so bytes kept from earlier attempts stay; the result is the boolean from renameTo.
        if (responseCode == 206) {
            InputStream inputStream = connection.getInputStream();
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream((File) tempFile, true);
                byte[] buffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);
                }
                fileOutputStream.flush();
                return ((File) tempFile).renameTo((File) this.targetFile);
            } catch (IOException e) {
                return false;
            } finally {
                StreamUtils.closeQuietly(inputStream);
                StreamUtils.closeQuietly(fileOutputStream);
            }
        }
        // 416 means the requested start is at or past the end, so a non-empty temp file is taken
        // as complete and renamed; an empty one fails.
        if (responseCode == 416) {
            if (((File) tempFile).length() <= 0) {
                return false;
            }
            return ((File) tempFile).renameTo((File) this.targetFile);
        }
        return Boolean.FALSE;
    }

    @Override
    public void reset() {

    }

    @Override
    public Object onError(Exception e) {
        // Only a closed-socket message with retries left sets interrupted and spends one retry;
        // every error still reports FALSE.
        if ("Socket is closed".equals(e.getMessage()) && retries > 0) {
            interrupted = true;
            --retries;
        }
        return Boolean.FALSE;
    }

    @Override
    public boolean isInterrupted() {
        return interrupted;
    }

    @Override
    public void prepare() {
        targetFile = new File((String) url);
        tempFile = new File((String) url + ".temp");
        if (((File) targetFile).exists())
            ((File) targetFile).delete();
        FileUtils.createFile(((File) tempFile).getAbsolutePath(), false);
    }

    @Override
    public void prepareRequest(HttpURLConnection connection) {
        // Example: a 1000-byte temp file sends "bytes=1000-", so the server resumes at the 1001st
        // byte.
        connection.setRequestProperty("range", "bytes=" + ((File) tempFile).length() + "-");
    }

    @Override
    public String getTag() {
        return tag;
    }
}
