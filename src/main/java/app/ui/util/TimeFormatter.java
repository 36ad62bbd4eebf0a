package app.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time as the screens show it: seconds as "mm:ss", minutes as "mm:00", and time-stamped file
 * names for recordings.
 */
public class TimeFormatter {

    /** Seconds as "mm:ss"; past an hour the minutes keep counting. */
    public static String format(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String formatSeconds(int seconds) {
        return format(seconds);
    }

    public static String formatTime(int seconds) {
        return format(seconds);
    }

    public static String formatCountdown(int seconds) {
        return format(seconds);
    }

    public static String formatDuration(int seconds) {
        return format(seconds);
    }

    /** Minutes as "mm:00". */
    public static String formatMinutes(int minutes) {
        return format(minutes * 60);
    }

    /** The time now as "yyyy-MM-dd HH:mm:ss", or in the pattern given when it is not empty. */
    public static String formatPlayTime(String pattern) {
        String p = pattern == null || pattern.isEmpty() ? "yyyy-MM-dd HH:mm:ss" : pattern;
        return new SimpleDateFormat(p, Locale.CHINA).format(new Date());
    }

    /** The time now in milliseconds, as text. */
    public static String timestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** A new video file name from the time now, e.g. "20240101120000123.mp4". */
    public static String generateFileName() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date()) + ".mp4";
    }

    public static String newFileName() {
        return generateFileName();
    }
}
