package com.dralatix.utility;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time formatting. Session dates are stored as text "yyyy-MM-dd", times as "HH:mm:ss".
 */
public final class DateTimeExtensions {

    static final String EVENT_DATE_PATTERN = "yyyy-MM-dd";
    static final String EVENT_TIME_PATTERN = "HH:mm:ss";

    private DateTimeExtensions() {
    }

    /**
     * @param style a {@link DateFormat} style: 0 FULL, 1 LONG, 2 MEDIUM, 3 SHORT
     */
    public static String formatLocaleDate(Date date, int style) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateInstance(style, Locale.getDefault()).format(date);
    }

    /**
     * A stored session date ("yyyy-MM-dd") in the given language ("en", "fr", or a locale such as
     * "fr_FR"); the text itself when it does not parse.
     */
    public static String formatLocaleDate(String eventDate, int style, String language) {
        if (TextUtils.isEmpty(eventDate)) {
            return "";
        }
        try {
            Date date = parseFormattedDate(eventDate, EVENT_DATE_PATTERN);
            return DateFormat.getDateInstance(style, toLocale(language)).format(date);
        } catch (ParseException notADate) {
            return eventDate;
        }
    }

    /**
     * A stored session time ("HH:mm:ss" or "HH:mm") in the device's short time format, e.g.
     * "9:30 AM"; the text itself when it does not parse.
     */
    public static String formatTime(String eventTime) {
        if (TextUtils.isEmpty(eventTime)) {
            return "";
        }
        Date time;
        try {
            time = parseFormattedDate(eventTime, EVENT_TIME_PATTERN);
        } catch (ParseException notLong) {
            try {
                time = parseFormattedDate(eventTime, "HH:mm");
            } catch (ParseException notATime) {
                return eventTime;
            }
        }
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    /**
     * @param unixSeconds seconds since 1970
     */
    public static String formatTime(long unixSeconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(unixSeconds * 1000L));
    }

    public static Date parseFormattedDate(String text, String pattern) throws ParseException {
        if (text == null) {
            throw new ParseException("No date given", 0);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (EVENT_TIME_PATTERN.equals(pattern) || "HH:mm".equals(pattern)) {
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }
        return format.parse(text);
    }

    /**
     * How long ago {@code time} was, e.g. "5 minutes ago".
     *
     * @param time milliseconds, or seconds, since 1970
     */
    public static String showDelayedTimeFromUnixTime(long time) {
        return relative(toMillis(time));
    }

    /**
     * How long ago {@code sentTime} was, e.g. "2 hours ago".
     *
     * @param sentTime milliseconds, or seconds, since 1970
     */
    public static String showDelayedTimeFromDateTime(long sentTime) {
        return relative(toMillis(sentTime));
    }

    private static long toMillis(long time) {
        // Values below 10^11 are taken as seconds (10^11 ms is March 1973).
        return time < 100000000000L ? time * 1000L : time;
    }

    private static String relative(long millis) {
        long now = System.currentTimeMillis();
        if (Math.abs(now - millis) < DateUtils.MINUTE_IN_MILLIS) {
            return DateUtils.getRelativeTimeSpanString(millis, now, DateUtils.SECOND_IN_MILLIS).toString();
        }
        return DateUtils.getRelativeTimeSpanString(Math.min(millis, now), now, DateUtils.MINUTE_IN_MILLIS).toString();
    }

    private static Locale toLocale(String language) {
        if (TextUtils.isEmpty(language)) {
            return Locale.getDefault();
        }
        String[] parts = language.replace('-', '_').split("_");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }
}
