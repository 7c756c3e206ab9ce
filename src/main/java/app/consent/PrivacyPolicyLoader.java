/*
 * Loads privacy policy text off the main thread and shows it in a PrivacyPolicyActivity. run
 * downloads the page when the cached copy is missing or older than a week. When the cache is
 * fresh, or the download fails, run reads the cached file, and it falls back to the asset named by
 * assetName. Every path through run ends in exactly one showPolicy call. showPolicy clears
 * pending, trims the text and posts the display to the main thread, where activity is used once
 * and then cleared.
 */
package app.consent;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.android.billingclient.api.u_2;
import com.prisario.privacy.PrivacyPolicyActivity;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import app.util3.ActivityTracker;
import app.util3.FileUtils;
import app.util3.LogUtils;
import app.util3.MainThreadHandler;
import dialog3.BaseBottomSheetDialog;
import io.StreamUtils;
import remote.UrlRequest;

/**
 * Privacy policy content loader — downloads the policy text, caches it
 * for a week and falls back to the bundled asset.
 */
public final class PrivacyPolicyLoader implements Runnable {

    public boolean pending;
    public String url;
    public String assetName;
    public PrivacyPolicyActivity activity;

    /**
     * content may be null or empty; both still reach the main thread and show the load-failed
     * string.
     */
    public void showPolicy(final String content) {
        String cleanedContent = content;

        // Keep only the text inside the pre-line span when the page has one.
        if (content != null) {
            // 36 is the length of the searched opening tag, so start points just past it. When the
            // tag is absent, indexOf gives -1 and start becomes 35, which the start >= 36 test
            // rejects. Example: a tag at index 10 gives start 46, and the kept text runs up to the
            // last closing span.
            int start = content.indexOf("<span style=\"white-space:pre-line;\">") + 36;
            int end = content.lastIndexOf("</span>");
            if (start >= 36 && end > start) {
                cleanedContent = content.substring(start, end);
            }
        }

        // pending is cleared on the calling thread before the post, so it already reads false
        // while the text is still waiting to be shown.
        pending = false;
        final String text = cleanedContent;

        MainThreadHandler.getInstance().post(new Runnable() {

            @Override
            public void run() {
                PrivacyPolicyActivity act = activity;
                if (act != null) {
                    BaseBottomSheetDialog.dismissAll();
                    String displayText = text;

                    if (TextUtils.isEmpty(displayText)) {
                        act.policyText.setText(R.string.privacy_policy_load_failed);
                    } else {
                        act.policyText.setText(displayText);
                    }

                    // Clearing activity means a later post finds no activity and does nothing
                    // unless activity is set again.
                    activity = null;
                }
            }
        });
    }

    @Override
    public void run() {
        String htmlContent = null;

        // Without the tracked application context nothing can be read, so the failure text is
        // shown at once.
        Context context = ActivityTracker.getInstance().application;
        if (context == null) {
            showPolicy(null);
            return;
        }

        String remoteUrl = url;

        if (remoteUrl != null) {
            // The preferred cache root is the external storage path Android/data/<package>/cache/.
            // If it is missing and cannot be created, the app's external cache dir replaces it; if
            // that is null, the first path is kept.
            File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile() + "/Android/data/" + context.getPackageName() + "/cache/");
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                try {
                    File externalCache = context.getExternalCacheDir();
                    if (externalCache != null) {
                        cacheDir = externalCache;
                    }
                } catch (Exception e) {
                    boolean debug = LogUtils.DEBUG;
                }
            }

            String cacheName = cacheDir.getAbsolutePath() + "/privacy/";
            // The cache file is named by the URL's hashCode, so each URL maps to one file under
            // privacy/.
            File targetFile = new File(cacheName, String.valueOf(remoteUrl.hashCode()));

            long lastModified = 0L;
            if (targetFile.exists()) {
                lastModified = targetFile.lastModified();
            }

            // A missing file leaves lastModified at 0, making the age the whole current time. That
            // always exceeds the week of 604800000 ms (7 × 24 × 3600 × 1000), so a download is
            // triggered.
            long cacheAge = System.currentTimeMillis() - lastModified;
            long weekMs = 604800000L;

            if (cacheAge > weekMs) {
                final String tempFileName = remoteUrl.hashCode() + ".download";
                final File tempFile = new File(cacheName, tempFileName);

                final UrlRequest<String> request = new UrlRequest<>(remoteUrl, 15000, 30000, new u_2());
                String downloaded = (String) Utils.fetchWithRetry(request);

                if (downloaded != null) {
                    // Text goes to a .download file first and replaces the cache file only when
                    // the write succeeds, so a failed write leaves the previous copy in place; the
                    // downloaded text is shown either way.
                    FileUtils.createFile(tempFile.getAbsolutePath(), true);

                    if (StreamUtils.writeString(tempFile, downloaded, false)) {
                        targetFile.delete();
                        tempFile.renameTo(targetFile);
                    }

                    showPolicy(downloaded);
                    return;
                }
            }

            // Reached when the cache is fresh or the download returned null; an empty or
            // unreadable file falls through to the asset.
            if (targetFile.exists() && targetFile.length() > 0L) {
                try {
                    htmlContent = StreamUtils.readString(new FileInputStream(targetFile), null);
                } catch (FileNotFoundException e) {
                    boolean debug = LogUtils.DEBUG;
                }

                if (htmlContent != null) {
                    showPolicy(htmlContent);
                    return;
                }
            }
        }

        // When assetName is null or its asset cannot be read, htmlContent stays null and the
        // failure string is shown.
        String assetPath = assetName;
        if (assetPath != null) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(assetPath);
                htmlContent = StreamUtils.readString(inputStream, null);
            } catch (IOException e) {
                boolean debug = LogUtils.DEBUG;
            } finally {
                StreamUtils.closeQuietly(inputStream);
            }
        }

        showPolicy(htmlContent);
    }
}
