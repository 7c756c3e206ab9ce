/*
 * Formats timestamps and durations as text. formatDate keeps one SimpleDateFormat per thread in a
 * ThreadLocal and changes its pattern only when a different one is asked for, using a
 * seconds-precision pattern when dateFmt is null.
 */
package app.util3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.consent.Utils;

public final class TimeUtils
{

    public static long lastTimestamp;

    /**
     * 格式化日期
     *
     * @param time    时间
     * @param dateFmt 日期格式
     * @return 格式化后的日期
     */
    public static String formatDate(long time, String dateFmt)
    {
        if (dateFmt == null)
            dateFmt = "yyyy-MM-dd HH:mm:ss";

        ThreadLocal<SimpleDateFormat> dateFormatCache = TimeUtils.dateFormatCache;
        SimpleDateFormat format = dateFormatCache.get();
        // The first call on a thread creates the formatter with the default locale; later calls on
        // that thread reuse it, so no instance is shared across threads.
        if (format == null)
        {
            format = new SimpleDateFormat(dateFmt, Locale.getDefault());
            dateFormatCache.set(format);

        } else
        {
            if (!Utils.objectsEqual(format.toPattern(), dateFmt))
                format.applyPattern(dateFmt);
        }
        return format.format(new Date(time));
    }

    /**
     * 每个线程缓存的dateFormat
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormatCache = new ThreadLocal<SimpleDateFormat>();


    /**
     * 格式化时间
     *
     * @param duration 时长（毫秒）
     * @return 格式化后的结果
     */
    public static String formatDuration(long duration)
    {
        // Up to 1 ms, negatives included, gives 00:00, and under a second gives 00:01. Past that,
        // seconds are truncated, so 125500 ms prints 02:05. Minutes are not capped, so one hour
        // prints 60:00.
        if (duration <= 1)
        {
            return "00:00";
        } else if (duration < 1000)
        {
            return "00:01";
        }

        duration = duration / 1000;
        StringBuilder stringBuilder;
        long min = duration / 60;
        long sec = duration % 60;
        stringBuilder = new StringBuilder();
        if (min < 10)
        {
            stringBuilder.append("0");
        }

        stringBuilder.append(min);
        stringBuilder.append(":");
        if (sec < 10)
        {
            stringBuilder.append("0");
        }
        stringBuilder.append(sec);

        return stringBuilder.toString();
    }
}
