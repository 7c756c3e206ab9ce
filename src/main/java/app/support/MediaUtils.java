/*
 * Static helpers for audio files and their display. They hand a file to other apps through share
 * or open choosers, look up a file's path in MediaStore by name and size, format durations and
 * file sizes as text, and set a TextView to auto-shrink its text within two lines. The intent
 * helpers build a FileProvider URI on Android N and later, and fall back to a file URI below it.
 */
package app.support;

import app.score.StorageUtil;
import app.util3.DensityUtil;
import app.util3.FileUtils;
import app.util3.LogUtils;
import app.util3.SdkChecker;
import app.util3.ToastUtils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.widget.AutoSizeableTextView;
import androidx.core.widget.TextViewCompat;

import com.prisario.ringtone.activity.AudioTrimActivity;
import com.prisario.ringtone.entity.Audio;

import dj.music.mix.audio.effect.mixer.R;

import java.io.File;

public final class MediaUtils {

    public static void shareAudio(Context context, Audio audio) {
        // Returns without any feedback when there is no audio or when FileUtils.exists2 rejects
        // its path. Only a failure after this point shows a toast.
        if (audio == null  || !FileUtils.exists2(audio.path)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri = null;
            // The FileProvider authority comes from a string resource, so it must match the
            // provider declared for the app. Below N, uri stays null and the file URI is used
            // instead.
            if (SdkChecker.isSdkAtLeast(Build.VERSION_CODES.N)) {
                File file = new File(audio.path);
                uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
            }
            intent.putExtra(Intent.EXTRA_STREAM, uri != null ? uri : Uri.fromFile(new File(audio.path)));
            intent.setType("audio/*");
            // Grants the receiving app read access to the content URI. Without it, the chosen app
            // could not open the FileProvider URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.share)));
        } catch (Exception e) {
            ToastUtils.showToastRes(context, R.string.share_failed);
            e.printStackTrace();
        }
    }


    public static String findAudioPath(AudioTrimActivity activity, String original_path, long fileSize) {
        Cursor cursor = null;

        try {
            // Matches rows whose display-name column equals original_path and whose size equals
            // fileSize exactly. It returns the DATA column of the first match, or null when
            // nothing matches or the query throws.
            cursor = activity.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Audio.Media.DATA },
                    "_display_name=? and _size = ?",
                    new String[] { original_path, String.valueOf(fileSize) },
                    null
            );

            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after the return inside try, so the cursor is closed on every path.
            StorageUtil.closeQuietly(cursor);
        }

        return null;
    }

    public static void openAudio(Context context, Audio audio) {
        if (audio == null || !FileUtils.exists2(audio.path)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Extras passed as integers to whichever player the user picks.
            intent.putExtra("oneshot", 0);
            intent.putExtra("configchange", 0);
            Uri uri = null;
            if (SdkChecker.isSdkAtLeast(Build.VERSION_CODES.N)) {
                File file = new File(audio.path);
                uri = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_name), file);
            }
            intent.setDataAndType(uri != null ? uri : Uri.fromFile(new File(audio.path)), "audio/*");
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.open_with)));
        } catch (Exception e) {
            ToastUtils.showToastRes(context, R.string.failed);
            e.printStackTrace();
        }
    }

    public static String formatDuration(long ms) {
        // Zero, one and negative values all give the zero display.
        if (ms <= 1) {
            return "00:00.0";
        }
        if (ms < 1000) {
            // Below one second, only tenths are shown. For example, 450 gives "00:00.4".
            return "00:00." + ms / 100;
        }
        // Minutes are not capped at 60. For example, 65432 gives s=65, m=1, s=5 and tenths 4, so
        // the result is "01:05.4". 3725000 gives "62:05.0", and 100 minutes or more print three
        // digits.
        long s = ms / 1000;
        long m = s / 60;
        s %= 60;
        StringBuilder sb = new StringBuilder();
        if (m < 10) {
            sb.append("0");
        }
        sb.append(m).append(":");
        if (s < 10) {
            sb.append("0");
        }
        sb.append(s).append("." + ((ms % 1000) / 100));
        return sb.toString();
    }

    public static String formatFileSizeUpper(Context context, long size) {
        // The locale-formatted size is upper-cased, commas become dots, and the Chinese unit names
        // are swapped for Latin abbreviations. Longer names are replaced first because "字节" ends
        // each of them and "兆字节" is inside "千兆字节". Replacing the short form first would leave
        // mixed text such as "千兆B".
        String fileSize = Formatter.formatFileSize(context, size).toUpperCase();

        // 一次性处理所有替换
        return fileSize
                .replaceAll(",", ".")
                .replace("艾字节", "EB")
                .replace("拍字节", "PB")
                .replace("太字节", "TB")
                .replace("千兆字节", "GB")
                .replace("兆字节", "MB")
                .replace("千字节", "KB")
                .replace("字节", "B")
                .replace("比特", "b");
    }

    public static void fitTextToTwoLines(AudioTrimActivity mActivity, @Nullable TextView textView) {
        if (textView == null) {
            return;
        }
        // 1. 先将 TextView 设置为多行模式
        textView.setSingleLine(false);
        // Two lines give the auto-size pass room to wrap before it shrinks the text.
        textView.setMaxLines(2);

        // 2. 获取初始（未自动调整时的）最大字体大小
        int maxFontSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) { //android-8.1
            maxFontSize = TextViewCompat.getAutoSizeMaxTextSize(textView);
        } else if(textView instanceof AutoSizeableTextView) {
            maxFontSize = ((AutoSizeableTextView) textView).getAutoSizeMaxTextSize();
        } else {
            maxFontSize =-1;
        }
        // If neither auto-size source gives a positive value, including a view without
        // AutoSizeableTextView support on older versions, the current text size in px is the upper
        // bound.
        if (maxFontSize <= 0) {
            maxFontSize = (int) textView.getTextSize();
        }

        // 3. 字体最多缩小的幅度（4sp，转换为px），其一半作为缩放步长
        int minFontSize = DensityUtil.dpToPxScaled(mActivity, 4);

        try {
            // 4. 真正启用自动缩放
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) { //android-8.1
                TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            } else if(textView instanceof AutoSizeableTextView) {
                ((AutoSizeableTextView) textView).setAutoSizeTextTypeWithDefaults(TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            }
            // The range is the maximum minus 4 sp, with a step of half that. For example, with a
            // maximum of 48 px and 4 sp equal to 12 px, the size runs from 36 to 48 in 6 px steps.
            // A step of 0 px makes the configuration call throw, and the catch below absorbs it.
            int minTextSize = maxFontSize - minFontSize;
            int textStepSize = minFontSize / 2;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) { //android-8.1
                TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minTextSize, maxFontSize, textStepSize, TypedValue.COMPLEX_UNIT_PX);
            } else if( textView instanceof AutoSizeableTextView) {
                ((AutoSizeableTextView) textView).setAutoSizeTextTypeUniformWithConfiguration(minTextSize, maxFontSize, textStepSize, TypedValue.COMPLEX_UNIT_PX);
            }
            // Line height is set to the text size as it stands at this point, so both lines are
            // spaced for that size.
            TextViewCompat.setLineHeight(textView, (int) textView.getTextSize());
        } catch (Exception e) {
            // Failures are swallowed, so the view keeps the two-line setting and any auto-size
            // state applied before the exception.
            boolean debug = LogUtils.DEBUG;
        }
    }

}
