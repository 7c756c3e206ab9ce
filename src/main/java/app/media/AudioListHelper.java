/*
 * Static helpers for audio list screens: they reset a locked screen orientation, color keyword
 * matches in text, find or insert an AudioItem row for a storage path, save and restore a
 * RecyclerView scroll position through ObjectStore, and format a float to one decimal. The scroll
 * helpers share the entries key + "_lastPosition" and key + "_lastOffset". A restore can only act
 * after a save with the same key has stored both of them. The class keeps no state of its own.
 */
package app.media;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.mix.data.AudioItem;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

import app.consent.Utils;
import app.db3.AudioDao;
import app.db3.BaseAudioDao;
import app.storage.StorageNode;
import app.score.StorageUtil;
import app.util3.FileUtils;
import app.util3.ObjectStore;
import app.util3.SdkChecker;

/**
 * Helper for loading and managing audio list.
 *
 */
public final class AudioListHelper {

    /**
     * On SDK 31 and above, any requested orientation is set back to unspecified so the system
     * chooses it again; lower SDKs, and any exception, leave the activity unchanged.
     */
    public static void unlockOrientation(Activity activity) {
        if (SdkChecker.isSdkAtLeast(31)) {
            try {
                if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 高亮匹配文字的通用方法
     *
     * @param text    原始文本
     * @param keyword 需要高亮的关键词
     * @return 处理后的 CharSequence（可能是 SpannableStringBuilder）
     */
    public static CharSequence highlightMatches(int color, String text, String keyword) {
        if (Utils.isBlank(keyword)) {
            return text;
        }
        try {
            // Matching ignores case because both sides are lowercased, but spans go on the
            // original text at the same indices: "Rock rock" with keyword "ROCK" gets spans 0–4
            // and 5–9.
            String target = text.toString().toLowerCase();
            String key = keyword.toLowerCase();
            int start = 0;
            int highlightColor = color;
            // The builder is made only on the first match, so text with no match comes back as the
            // same object.
            SpannableStringBuilder spannable = null;
            while (true) {
                // 从上一次匹配的结尾继续向右查找
                int index = target.indexOf(key, start);
                if (index == -1) break;
                int end = index + key.length();
                // 添加安全校验
                if (index >= 0 && index < end && end <= text.length()) {
                    if (spannable == null) {
                        spannable = new SpannableStringBuilder(text);
                    }
                    spannable.setSpan(new ForegroundColorSpan(highlightColor),
                            index, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // Searching resumes at the end of the last match, so matches never overlap: in
                // "aaa" the key "aa" colors only 0–2.
                start = end;
            }
            return spannable != null ? spannable : text;
        } catch (Exception e) {
            e.printStackTrace();
            return text; // 出现异常时返回原始文本
        }
    }

    /**
     * 创建或获取编辑未保存的音频项目
     */
    public static AudioItem findOrCreateAudioItem(StorageNode storageNode) {
        // The row is looked up by exact path; when none is found, a new one built from the file on
        // disk is inserted.
        BaseAudioDao dao = AudioDao.getInstance();

        // 先尝试从数据库查找
        String path = storageNode.path;
        AudioItem audio = null;
        Cursor cursor = null;
        try {
            cursor = dao.getDatabase().rawQuery("select * from audio where path = ?", new String[]{path});
            if (cursor != null && cursor.moveToNext()) {
                // When several rows share the path, only the first one the cursor returns is used.
                audio = BaseAudioDao.fromCursor(cursor);
            }
        } catch (Exception e) {
            // 查询失败时按未找到处理
        } finally {
            // The cursor is closed and the DAO helper released whether or not the query succeeded,
            // and before any insert runs.
            StorageUtil.closeQuietly(cursor);
            dao.releaseHelper();
        }

        // 如果数据库中不存在，创建音频项
        if (audio == null) {
            // A new item takes its title, size, modified time and folder from the file;
            // File.length() and lastModified() give 0 for a missing file.
            File file = new File(storageNode.path);
            audio = new AudioItem();
            audio.title = FileUtils.getFileName(storageNode.path, false);
            audio.path = storageNode.path;
            audio.size = file.length();
            audio.date = file.lastModified();
            audio.folder = FileUtils.getParentPath(storageNode.path);
            audio.artist = "Unknown";
            audio.album = "Unknown";
            audio.state = 0;
            // 插入记录
            boolean inserted = AudioDao.getInstance().insertItem(audio);
            // A failed insert yields null, so callers must handle null even though query errors
            // themselves are swallowed.
            if (!inserted) {
                return null;
            }
        }

        return audio;
    }

    /**
     * 保存RecyclerView的滚动位置
     */
    public static void saveScrollPosition(RecyclerView recyclerView, String key) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // In a linear layout the first attached child is the topmost visible row; its top
                // is negative when the row is partly scrolled off, and that offset is what restore
                // hands back.
                View topView = layoutManager.getChildAt(0);
                if (topView != null) {
                    int offset = topView.getTop();
                    int position = layoutManager.getPosition(topView);
                    if (offset == 0 && position == 0) {
                        // 如果已经在顶部，删除保存的数据
                        ObjectStore.take(key + "_lastOffset", true);
                        ObjectStore.take(key + "_lastPosition", true);
                    } else {
                        // 不在顶部，保存位置
                        ObjectStore.put(offset, key + "_lastOffset");
                        ObjectStore.put(position, key + "_lastPosition");
                    }
                }
            }
        }
    }

    /**
     * 恢复RecyclerView的滚动位置
     */
    public static void restoreScrollPosition(RecyclerView recyclerView, String key, boolean parent) {

        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Both entries are taken with the caller's parent flag, and scrolling happens only
            // when both exist.
            Object positionObj = ObjectStore.take(key + "_lastPosition", parent);
            Object offsetObj = ObjectStore.take(key + "_lastOffset", parent);
            if (positionObj != null && offsetObj != null) {
                // saveScrollPosition stored both values as ints, so these unboxing casts match.
                int position = (int) positionObj;
                int offset = (int) offsetObj;

                // Only LinearLayoutManager and its subclasses are scrolled; any other layout
                // manager leaves the saved values unused.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    linearLayoutManager.scrollToPositionWithOffset(position, offset);
                }
            }
        }
    }

    /**
     * 格式化为一位小数
     */
    public static String formatOneDecimal(float value) {
        String str = String.valueOf(value);
        // Float.toString uses E notation below 10^-3 and from 10^7 upward; that string is rounded
        // half-up by BigDecimal instead, e.g. 1.25E7 gives "12500000.0".
        if (str.indexOf('E') >= 0) {
            return new BigDecimal(str).setScale(1, RoundingMode.HALF_UP).toPlainString();
        }
        int dotIndex = str.indexOf('.');

        if (dotIndex < 0) {
            return str + ".0";
        }
        // For "2.35" this splits into integer 2, all decimals 35 and first decimal 3.
        int integerPart = Integer.parseInt(str.substring(0, dotIndex));
        int decimalLeft = Integer.parseInt(str.substring(dotIndex + 1));
        int decimalFirst = Integer.parseInt(str.substring(dotIndex + 1, dotIndex + 2));
        // The decimals lose one digit per pass, with rounding, until they are 10 or less: 35
        // becomes round(3.5) = 4, giving "2.4", while 95 becomes 10, which is treated as a carry.
        while (decimalLeft > 10) {
            decimalLeft = Math.round((float) decimalLeft / 10F);
        }
        // With a leading zero, a second digit of 5 or more rounds up to .1: "2.095" and "2.06"
        // give "2.1".
        if (decimalFirst == 0) {
            if (str.length() > dotIndex + 2 && str.charAt(dotIndex + 2) >= '5') {
                return integerPart + ".1";
            }
            return integerPart + ".0";
        } else if (decimalFirst == 9) {
            // With a first decimal of 9, a carry of 10 rolls into the integer part: "2.95" gives
            // "3.0".
            if (decimalLeft == 10) {
                return (integerPart + 1) + ".0";
            }
            return integerPart + "." + decimalLeft;
        }

        if (decimalLeft == 10) {
            return integerPart + ".1";
        }
        return integerPart + "." + decimalLeft;
    }

    /**
     * This is one entry point for both directions, and it always restores with the parent flag
     * false.
     */
    public static void saveOrRestoreScroll(RecyclerView recyclerView, String key, boolean save) {
        if (save) {
            AudioListHelper.saveScrollPosition(recyclerView, key);
        } else {
            AudioListHelper.restoreScrollPosition(recyclerView, key, false);
        }
    }

}
