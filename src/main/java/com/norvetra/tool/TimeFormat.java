package com.norvetra.tool;

import android.text.TextUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's time texts ("yyyy-MM-dd HH:mm:ss.0", "yyyy-MM-ddHH:mm:ss", a day, or epoch
 * milliseconds) and formats them for display. Nothing here throws: an unreadable time gives its
 * own text back, or a null date.
 */
public class TimeFormat {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddHH:mm:ss", "yyyy-MM-dd HH:mm",
            "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd", "yyyy.MM.dd"};

    public static Date getDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        if (time.matches("\\d{10,}")) {
            return new Date(Long.parseLong(time));
        }
        for (String pattern : PATTERNS) {
            Date date = getDate(time, pattern);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    /**
     * The date at the start of time in that pattern, or null.
     */
    public static Date getDate(String time, String pattern) {
        if (time == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        return format.parse(time.trim(), new ParsePosition(0));
    }

    public static String formatTime(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(String time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * The day, "yyyy-MM-dd".
     */
    public static String formatTimeYMD(String time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String formatTimeYMD(String time, String pattern) {
        return format(time, pattern);
    }

    /**
     * The time of day, "HH:mm".
     */
    public static String formatHour(String time) {
        return format(time, "HH:mm");
    }

    private static String format(String time, String pattern) {
        Date date = getDate(time);
        return date == null ? (time == null ? "" : time) : formatTime(date, pattern);
    }
}
