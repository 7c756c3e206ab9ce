package io;

import android.content.Context;
import android.content.Intent;

import app.util3.LatchFlag;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Stream, file and connection helpers that swallow the failures their callers do not handle.
 * As an object (merged in by the shrinker) it receives the outcome of the ad consent request.
 */
public final class StreamUtils {

    /** The last outcome code the consent gate reported (3 when it timed out); -1 before any. */
    public static volatile int consentResult = -1;

    public StreamUtils() {
    }

    public void onConsentResult(int result) {
        consentResult = result;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void disconnect(HttpURLConnection connection) {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (Exception ignored) {
            }
        }
    }

    /** Reads the whole stream as text (UTF-8 when charsetName is null), or null if it fails. */
    public static String readString(InputStream input, String charsetName) {
        if (input == null) {
            return null;
        }
        try {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(input, output);
            Charset charset = charsetName == null ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
            return new String(output.toByteArray(), charset);
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(input);
        }
    }

    /** Writes text to file, appending or replacing; false if it fails. */
    public static boolean writeString(File file, String text, boolean append) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8);
            writer.write(text == null ? "" : text);
            writer.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(writer);
        }
    }

    public static boolean writeText(File file, String text, boolean append) {
        return writeString(file, text, append);
    }

    public static void copy(InputStream input, OutputStream output) throws IOException {
        copy(input, output, null);
    }

    /** Copies until the end of input, or until latch (when given) is marked done. */
    public static void copy(InputStream input, OutputStream output, LatchFlag latch) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((latch == null || !latch.isDone()) && (read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
        output.flush();
    }

    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        copy(input, output, null);
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Starts the activity; false if none can handle the intent. */
    public static boolean startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
