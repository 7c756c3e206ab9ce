/*
 * Static, independent helpers for the ringtone screens. They build an uppercase initials key from
 * a name through pinyin4j, highlight a search keyword in a title, compose a type-and-artist line,
 * pick a seek step from a duration, and insert an Audio record into MediaStore.
 */
package app.ringtone;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import app.consent.Utils;

import app.util3.FileUtils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.prisario.ringtone.entity.Audio;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;

public final class RingtoneUtils {
    public static String getInitials(String str) {
        // The output format yields uppercase readings with tone numbers, so a reading such as
        // ZHONG1 contributes Z.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setVCharType(HanyuPinyinVCharType.WITH_U_AND_COLON);
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITH_TONE_NUMBER);
        StringBuilder sb = new StringBuilder();
        char[] charArray = str.trim().toCharArray();
        try {
            int length = charArray.length;
            for (int index = 0; index < length; index++) {
                char c = charArray[index];
                // A character that matches the pattern is replaced by the first letter of its
                // first pinyin reading; any other character is kept as it is.
                if (Character.toString(c).matches("")) {
                    String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                    // A character with no reading ends the scan, keeping only what was collected
                    // before it.
                    if (readings == null || readings.length == 0) {
                        break;
                    }
                    sb.append(readings[0].charAt(0));
                } else {
                    sb.append(c);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        String initials = sb.toString();
        // If nothing was collected, for example from an empty or all-blank name, the original
        // string is uppercased instead.
        if (!TextUtils.isEmpty(initials)) {
            str = initials;
        }
        return str.toUpperCase();
    }

    public static CharSequence highlightKeyword(int color, String str, String keyword) {
        if (Utils.isBlank(keyword)) {
            return str;
        }
        // Only the text is lowercased, so the keyword must already be lowercase to match; "My
        // Song" with "song" gives start 3 and end 7.
        int indexOf = str.toLowerCase().indexOf(keyword);
        int end = keyword.length() + indexOf;
        int textLength = str.length();
        // The range check also covers lowercasing that changes the text length, which could push
        // end past the original string.
        if (indexOf < 0 || indexOf >= end || end > textLength) {
            return str;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not colored.
        ssb.setSpan(new ForegroundColorSpan(color), indexOf, end, 33);
        return ssb;
    }

    public static String getRingtoneInfo(Context context, Audio audio) {
        StringBuilder sb = new StringBuilder();
        // audioType 8, 4 and 2 select the first three type labels, any other value selects the
        // fourth, and the artist follows.
        if (audio.audioType == 8) {
            sb.append(context.getString(R.string.ring_type_0));
        } else if (audio.audioType == 4) {
            sb.append(context.getString(R.string.ring_type_1));
        } else if (audio.audioType == 2) {
            sb.append(context.getString(R.string.ring_type_2));
        } else {
            sb.append(context.getString(R.string.ring_type_3));
        }
        sb.append("");
        sb.append(audio.artist);
        return sb.toString();
    }

    public static int getSeekStep(int duration) {
        // Thresholds use the unit of duration: 45000 gives 300, 90000 gives 600, and 120000 or
        // more gives 1000.
        return duration < 30000 ? 100 : duration < 60000 ? 300 : duration < 120000 ? 600 : 1000;
    }

    public static Uri insertRingtoneToMediaStore(Context context, Audio audio) {
        String fileExtension = FileUtils.getFileExtension(audio.path, true);
        String mimeType = fileExtension.equalsIgnoreCase(".wav") ? "audio/wav" : fileExtension.equalsIgnoreCase("") ? "audio/aac" : fileExtension.equalsIgnoreCase("") ? "audio/mpeg" : fileExtension.equalsIgnoreCase(".flac") ? "audio/flac" : "audio/*";
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", String.valueOf(audio.title));
        // From API 30 the row is described by relative_path and display name; older versions write
        // the absolute path into _data.
        if (Build.VERSION.SDK_INT >= 30) {
            contentValues.put("relative_path", FileUtils.getRelativeSdcardDir(audio.path));
            contentValues.put("_display_name", new File(audio.path).getName());
        } else {
            contentValues.put("_data", String.valueOf(audio.path));
        }
        contentValues.put("mime_type", mimeType);
        contentValues.put("_size", Long.valueOf(audio.size));
        contentValues.put("duration", Integer.valueOf(audio.duration));
        contentValues.put("album", audio.album);
        contentValues.put("artist", audio.artist);
        // At most one of the four is_* flags is 1, for audioType 8, 2, 4 or 1; any other value
        // leaves all four at 0.
        contentValues.put("is_ringtone", Integer.valueOf(audio.audioType == 8 ? 1 : 0));
        contentValues.put("is_alarm", Integer.valueOf(audio.audioType == 2 ? 1 : 0));
        contentValues.put("is_notification", Integer.valueOf(audio.audioType == 4 ? 1 : 0));
        contentValues.put("is_music", Integer.valueOf(audio.audioType == 1 ? 1 : 0));
        // The date is divided by 1000 because these MediaStore columns hold seconds.
        contentValues.put("date_added", Long.valueOf(audio.date / 1000));
        contentValues.put("date_modified", Long.valueOf(audio.date / 1000));
        // Returns the new row's Uri, or null if the provider refuses the insert.
        return context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
    }
}
