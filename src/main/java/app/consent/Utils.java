/*
 * Collects static helpers and interface callbacks for sampler pad colors and labels, version
 * parsing and comparison, HTTP file downloads and retried GET requests, cache path mapping and
 * view theme colors. Version checks pair recordCheckTime, which stores the last success time in
 * the sampler preferences, with isVersionValid, which reads it back. The instance methods keep no
 * state of their own and only read shared singletons, so one instance can serve every interface it
 * implements.
 */
package app.consent;

import io.StreamUtils;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.bumptech.glide.manager.o_2;
import com.google.android.material.tabs.TabLayout;
import com.prisario.cynelix.entity.SamplerGroup;
import com.prisario.cynelix.entity.SamplerItem;
import com.prisario.mix.base.BaseActivity;
import com.prisario.mix.view.CustomFloatingActionButton;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.cynelix.sampler.PadColors;
import app.cynelix.update.SamplerUpdateUtils;
import app.download.task.PathResolver;
import app.loader.VersionChecker;
import app.net.HttpClient;
import app.sampler.TestVersion;
import app.storage.ListTheme;
import app.util3.CollectionUtils;
import app.util3.DensityUtil;
import app.util3.DrawableFactory;
import app.util3.FileUtils;
import app.util3.LatchFlag;
import app.util3.LogUtils;
import server.ContentServerInterceptor;
import app.viewtag.TagInterceptor;
import app.viewtag.ViewTagManagerCompat;
import sampler.playback.SamplerManager;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import httptask.HttpTask;
import watchdog.ConnectionTask;
import watchdog.Watchdog;

/**
 * Shared helpers for sampler colors, version comparison, downloads,
 * HTTP requests and theme colors.
 */
public class Utils implements o_2, TagInterceptor, VersionChecker, PathResolver {

    public static PrivacyPolicyLoader policyLoader;

    /**
     * Pairs items and names by position and stops at the shorter list, so with 3 items and 2 names
     * the third item keeps its color. A name PadColors does not know is replaced by the default
     * color's name, and empty lists do nothing.
     */
    public static void applySamplerColors(ArrayList<SamplerItem> items, List<String> colorNames) {
        if (CollectionUtils.isEmpty(items) || CollectionUtils.isEmpty(colorNames)) {
            return;
        }
        for (int i = 0; i < items.size() && i < colorNames.size(); ++i) {
            SamplerItem item = items.get(i);
            String colorName = colorNames.get(i);
            if (PadColors.findColor(colorName) != null) {
                item.setColor(colorName);
            } else {
                item.setColor(PadColors.defaultColor.getName());
            }
        }
    }

    /**
     * Null sorts after any version: (null, "1") gives 1 and ("1", null) gives -1. Otherwise
     * numeric parts are compared in order and the first difference is returned as is, so "1.10" vs
     * "1.9" gives 10 - 9 = 1. Equal prefixes fall back to the part count, so "1.2" vs "1.2.1"
     * gives -1.
     */
    public static int compareVersions(String verA, String verB) {
        int result;
        if (verA == null) {
            result = verB == null ? 0 : 1;
        } else if (verB == null) {
            result = -1;
        } else {
            int[] ptsA = parseVersionParts(verA);
            int[] ptsB = parseVersionParts(verB);
            int lenA = ptsA == null ? 0 : ptsA.length;
            int lenB = ptsB == null ? 0 : ptsB.length;
            int minLen = Math.min(lenA, lenB);
            if (minLen > 0) {
                for (int i = 0; i < minLen; ++i) {
                    int diff = ptsA[i] - ptsB[i];
                    if (diff != 0) {
                        return diff;
                    }
                }
                result = lenA - lenB;
            } else {
                // When either string has no parsable parts, such as "v1.2" whose split starts with
                // an empty segment, the raw strings are compared lexically.
                result = verA.compareTo(verB);
            }
        }
        return result;
    }

    @Override
    public void recordCheckTime(long time) {
        // Stores the time under the same key that isVersionValid reads.
        SamplerManager.getInstance().preferences.putLong(time, "key_last_succeed_time");
    }

    @Override
    public int compareVersions(Object a, Object b) {
        // Both arguments must be TestVersion objects; their versionCode strings go through the
        // static comparison.
        return Utils.compareVersions(((TestVersion) a).versionCode, ((TestVersion) b).versionCode);
    }

    /**
     * Downloads into outputFilePath + ".download" and renames that file onto the target after the
     * copy. Returns true only for a 2xx response with a body that is not HTML, unless the URL ends
     * in .html, and a successful rename. Any exception or NoClassDefFoundError also returns false,
     * and the finally block closes both streams and the response on every path.
     */
    public static boolean downloadFile(String urlString, String outputFilePath, LatchFlag latch) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        Response response = null;
        try {
            File outputFile = new File(outputFilePath);
            File tempFile = new File(outputFilePath + ".download");
            response = HttpClient.getInstance().fetch(urlString);
            // A latch that is already done after the request returns counts as cancelled, so
            // nothing is written; the same latch is also handed to the copy.
            if (latch.isDone()) {
                // cancelled
            } else {
                int code;
                if ((code = response.code()) >= 200 && code < 300) {
                    ResponseBody responseBody = response.body();
                    if (responseBody == null) {
                        return false;
                    }

                    MediaType mediaType = responseBody.contentType();
                    // A body typed text/html is rejected before any file is created unless the URL
                    // itself ends in .html; for example, a ".../pad.wav" URL with that type
                    // returns false.
                    if (mediaType != null && "html".equals(mediaType.subtype()) && !urlString.endsWith(".html")) {
                        return false;
                    }

                    FileUtils.createFile(tempFile.getAbsolutePath(), true);
                    inputStream = responseBody.source().inputStream();
                    outputStream = new FileOutputStream(tempFile);
                    StreamUtils.copy(inputStream, outputStream, latch);
                    FileUtils.createFile(outputFilePath, true);
                    boolean renamed = tempFile.renameTo(outputFile);
                    if (renamed) {
                        return true;
                    }
                    return false;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
        } catch (NoClassDefFoundError e) {
            boolean debug = LogUtils.DEBUG;
        } finally {
            StreamUtils.closeQuietly(inputStream);
            StreamUtils.closeQuietly(outputStream);
            StreamUtils.closeQuietly(response);
        }
        return false;
    }

    /**
     * Maps a pad label to its zero-based index: "1" to "9" give 0 to 8, "A", "B" and "C" give 9,
     * 10 and 11, and anything else, null included, gives -1.
     */
    public static int digitToIndex(String digit) {
        if ("1".equals(digit)) return 0;
        if ("2".equals(digit)) return 1;
        if ("3".equals(digit)) return 2;
        if ("4".equals(digit)) return 3;
        if ("5".equals(digit)) return 4;
        if ("6".equals(digit)) return 5;
        if ("7".equals(digit)) return 6;
        if ("8".equals(digit)) return 7;
        if ("9".equals(digit)) return 8;
        if ("A".equals(digit)) return 9;
        if ("B".equals(digit)) return 10;
        if ("C".equals(digit)) return 11;
        return -1;
    }

    public static int getColumnIndexOrThrow(Cursor cursor, String columnName) {
        int idx = cursor.getColumnIndex(columnName);
        if (idx >= 0) return idx;
        // Falls back to the backtick-quoted column name; if that is also absent, the cursor's
        // getColumnIndexOrThrow throws IllegalArgumentException.
        return cursor.getColumnIndexOrThrow("`" + columnName + "`");
    }

    public static String indexToLabel(int index) {
        // Inverse of digitToIndex: 0 to 8 give "1" to "9", 9 to 11 give "A" to "C", and any other
        // index gives null.
        if (index >= 0 && index < 9) return String.valueOf(index + 1);
        if (index == 9) return "A";
        if (index == 10) return "B";
        if (index == 11) return "C";
        return null;
    }

    public static int getGroupDuration(SamplerGroup group) {
        String url = group.getPreviewUrl();
        // The sampler object must be a Utils instance for the cast. resolvePath turns the preview
        // URL into a local path, or into "" for a null URL.
        File file = new File(Utils.class.cast(SamplerUpdateUtils.getSampler()).resolvePath(url));
        if (file.exists()) {
            // A local file's size is scaled as bytes × 8 / 128, so 160000 bytes give 10000;
            // without the file, the group's stored preview duration is used.
            return (int) ((file.length() * 8L) / 128L);
        }
        return group.getPreviewDuration();
    }

    @Override
    public boolean isVersionValid(Object testVersionObj) {
        TestVersion version = (TestVersion) testVersionObj;
        long lastSucceedTime = SamplerManager.getInstance().preferences.getLong("key_last_succeed_time", 0L);
        // True once more than intervalTime milliseconds have passed since the last recorded
        // success. With none recorded, the stored 0 makes the elapsed time the full current time,
        // so any smaller interval passes.
        return System.currentTimeMillis() - lastSucceedTime > version.intervalTime;
    }

    public static int getThemeColor(Resources res, int index) {
        // Indexes 0 and 1 pick the left and right theme colors; any other index, or null
        // resources, uses the tag store's accent color.
        return res != null ? (index == 0 ? res.getColor(R.color.theme_color_left)
                : (index == 1 ? res.getColor(R.color.theme_color_right)
                : ViewTagManagerCompat.getInstance().getTagStore().getAccentColor()))
                : ViewTagManagerCompat.getInstance().getTagStore().getAccentColor();
    }

    public static int getActivityThemeColor(BaseActivity activity) {
        final int defaultColor = ViewTagManagerCompat.getInstance().getTagStore().getAccentColor();
        return resolveThemeColor(activity, defaultColor);
    }

    public static int resolveThemeColor(BaseActivity activity, int defaultColor) {
        // A null activity gives index -1 and therefore defaultColor; only indexes 0 and 1 use the
        // theme colors.
        int index = activity != null ? activity.getPlayerIndex() : -1;
        return (index == 0 || index == 1) ? getThemeColor(activity.getResources(), index) : defaultColor;
    }

    public static boolean isLightColor(int color) {
        // Weighted brightness uses 0.299, 0.587 and 0.114 for red, green and blue, truncated to
        // int and tested against 192; alpha is ignored. White gives 255 and is light, while pure
        // red gives 76 and is not.
        return (int) ((Color.green(color) * 0.587F) + (Color.red(color) * 0.299F)
                + (Color.blue(color) * 0.114F)) >= 192;
    }

    public static boolean objectsEqual(Object a, Object b) {
        // Null-safe equality: two nulls are equal, and a null never equals a non-null.
        if (a == null) return b == null;
        return a.equals(b);
    }

    public static boolean isBlank(String s) {
        // Null and whitespace-only strings both count as blank.
        return s == null || "".equals(s.trim());
    }

    public static boolean isDefaultLightColor() {
        return Color.alpha(0) >= 38 && Color.red(0) >= 204 && Color.green(0) >= 204 && Color.blue(0) >= 204;
    }

    public static void applyThemeToView(BaseActivity activity, int themeIndex, View view) {
        // The checks are ordered, so a floating button, TabLayout or fast-scroll list is colored
        // by its type and its tag is ignored. Only other views tagged "backgroundColor" get a
        // background color, and a null activity or view does nothing.
        if (activity == null || view == null) return;

        Object tag = view.getTag();
        int color = getThemeColor(activity.getResources(), themeIndex);

        if (view instanceof CustomFloatingActionButton) {
            ((CustomFloatingActionButton) view).setNormalColor(color);
        } else if (view instanceof TabLayout) {
            TabLayout tabLayout = (TabLayout) view;
            tabLayout.setTabTextColors(-1, color);
            tabLayout.setSelectedTabIndicatorColor(color);
        } else if (view instanceof FastScrollRecyclerView) {
            FastScrollRecyclerView fastScroll = (FastScrollRecyclerView) view;
            fastScroll.setPopupBgColor(color);
            fastScroll.setThumbColor(color);
            fastScroll.setThumbInactiveColor(-12303292);
            fastScroll.setPopupTextColor(-1);
            fastScroll.setTrackColor(436207616);
        } else if ("backgroundColor".equals(tag)) {
            view.setBackgroundColor(color);
        }
    }

    public static void applyThemeToViewFromActivity(BaseActivity activity, View view) {
        if (activity == null || view == null) return;
        // Uses the activity's own player index; indexes other than 0 and 1 end up with the accent
        // color through getThemeColor.
        applyThemeToView(activity, activity.getPlayerIndex(), view);
    }

    /**
     * Runs a GET request guarded by a watchdog message, repeating it
     * while the task asks for another attempt.
     */
    public static Object fetchWithRetry(HttpTask request) {
        Object result;
        do {
            HttpURLConnection conn = null;
            // taskId stays 0 when the attempt fails before the watchdog message is queued, so the
            // finally block has nothing to remove.
            int taskId = 0;
            try {
                request.begin();
                String urlStr = request.getUrl();
                // Runs and tests: the "content.server" setting sends the maker's *.example hosts to
                // the local content server (stubs/server), as it does for the OkHttp client.
                URL url = ContentServerInterceptor.rewrite(new URL(urlStr));
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
                conn.setConnectTimeout(15000);
                // The watchdog delay of 466000 ms below equals this connect timeout plus read
                // timeout: 15000 + 451000.
                conn.setReadTimeout(451000);

                Watchdog hub = Watchdog.getInstance();
                ConnectionTask task0 = new ConnectionTask(conn, 0);
                // Each attempt gets a new id from the shared counter. It is used as the message's
                // what, with a ConnectionTask for this connection as its payload, so the message
                // can be removed by id.
                taskId = hub.counter.incrementAndGet();
                Handler h = hub.getHandler();
                h.sendMessageDelayed(h.obtainMessage(taskId, new Watchdog.TimeoutEntry(task0)), 466000L);

                request.configure(conn);
                conn.connect();
                result = request.parseResponse(conn);
            } catch (Exception ex) {
                // Errors do not escape: onError supplies this attempt's result, and the loop still
                // asks shouldRetry.
                result = request.onError(ex);
            } finally {
                // Runs after every attempt: the queued watchdog message is removed, the connection
                // is disconnected and finish is called before the next begin.
                Watchdog hub = Watchdog.getInstance();
                if (taskId > 0) hub.getHandler().removeMessages(taskId);
                else hub.getClass();
                StreamUtils.disconnect(conn);
                request.finish();
            }
        } while (request.shouldRetry());

        // Only the last attempt's result is returned.
        return result;
    }

    public static int[] parseVersionParts(String version) {
        try {
            // Splits on runs of non-digits: "1.2.3" gives [1, 2, 3] and "2.0-beta" gives [2, 0]. A
            // leading non-digit as in "v1" makes an empty first segment, and a part beyond int
            // range fails parseInt; both give null, as does a string with no digits.
            String[] segments = version.split("\\D+");
            int count = segments.length;
            if (count > 0) {
                int[] parts = new int[count];
                for (int i = 0; i < count; ++i) {
                    parts[i] = Integer.parseInt(segments[i]);
                }
                return parts;
            }
            return null;
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
            return null;
        }
    }

    public static float parseFloatOr(String value, float defaultValue) {
        try {
            // Returns the parsed float, or defaultValue for null, empty or unparsable input.
            if (!TextUtils.isEmpty(value)) {
                return Float.parseFloat(value);
            }
        } catch (NumberFormatException e) {
            boolean debug = LogUtils.DEBUG;
        }
        return defaultValue;
    }

    public static int parseIntOr(int defaultValue, String value) {
        try {
            // The default comes first in the arguments. BigInteger accepts any length and intValue
            // keeps the low 32 bits, so "4294967297" gives 1 rather than failing; null or
            // non-numeric text gives defaultValue.
            return new BigInteger(value, 10).intValue();
        } catch (Exception e) {
            boolean debug = LogUtils.DEBUG;
            return defaultValue;
        }
    }

    /**
     * Null gives "". Non-http(s) values are returned as local paths. A URL containing "cynelix/"
     * is mapped from that point onto the external files directory. Any other URL is returned
     * unchanged.
     */
    @Override
    public String resolvePath(String url) {
        if (url == null) {
            return "";
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        String tag = "cynelix/";
        int idx = url.indexOf(tag);
        if (idx == -1) {
            return url;
        }
        String relativePath = url.substring(idx);
        return FileUtils.getExternalFilesDirPath() + relativePath;
    }

    @Override
    public boolean interceptTag(View view, ListTheme listTheme, Object tag) {
        // Handled tags return true and any other tag returns false. The view must be a TextView
        // for "emptyButton" and an ImageView for "empty_image", and both pick their color from
        // isDarkTheme.
        if ("emptyButton".equals(tag)) {
            ((TextView) view).setTextColor(listTheme.isDarkTheme() ? -1979711488 : -1275068417);
            // 4 dp and 1 dp are converted to pixels for this view's density before the ripple
            // stroke background is built.
            int padding = DensityUtil.dp2px(view.getContext(), 4.0f);
            int strokeWidth = DensityUtil.dp2px(view.getContext(), 1.0f);
            view.setBackground(DrawableFactory.createRippleStroke(padding, strokeWidth, listTheme.isDarkTheme() ? -1979711488 : -1275068417, 0, listTheme.getSubtextColor()));
            return true;
        }
        if ("empty_image".equals(tag)) {
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(listTheme.isDarkTheme() ? 1711276032 : -2130706433));
            return true;
        }
        return false;
    }
}
