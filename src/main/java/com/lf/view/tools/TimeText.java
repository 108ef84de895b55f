/*
 * Parses a server time string and picks a relative or shortened form by comparing it with a given
 * moment. show passes the system clock, while format is static and takes now as a parameter, so it
 * can be run against any moment.
 */
package com.lf.view.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shows a server time ("yyyy-MM-dd HH:mm:ss", maybe with ".0") in a short form: just now, minutes
 * ago, today's time, yesterday, the day, or the date of another year. Other text is shown as is.
 */
public class TimeText extends TextView {

    public TimeText(Context context) {
        super(context);
    }

    public TimeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void show(String time) {
        setText(format(time, System.currentTimeMillis()));
    }

    static String format(String time, long now) {
        if (time == null) {
            return "";
        }
        Date date;
        try {
            String plain = time.trim();
            // Keeps only the first 19 characters, the date and time to the second, so a fractional
            // tail such as ".0" is dropped before parsing.
            if (plain.length() > 19) {
                plain = plain.substring(0, 19);
            }
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(plain);
        } catch (ParseException e) {
            // Unparseable text is returned as given, not trimmed.
            return time;
        }
        long ago = now - date.getTime();
        // A future time, where ago is negative, skips both relative forms and goes on to the day
        // checks.
        if (ago >= 0 && ago < 60 * 1000L) {
            return "刚刚";
        }
        if (ago >= 0 && ago < 60 * 60 * 1000L) {
            // Division rounds down: an ago of 150000 ms is 2 minutes, shown as "2分钟前".
            return (ago / 60000L) + "分钟前";
        }
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        if (sameDay(then, today)) {
            return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        // Moving the now calendar back one day tests for yesterday; the year check below compares
        // with this shifted calendar, that is, with yesterday's year.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (sameDay(then, today)) {
            return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        }
        if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Two moments are the same day only when both year and day of year match, in the default time
     * zone of Calendar.getInstance.
     */
    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
