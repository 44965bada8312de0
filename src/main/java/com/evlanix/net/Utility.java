package com.evlanix.net;

import com.evlanix.app.Application;

import cz.msebera.android.httpclient.client.CookieStore;
import cz.msebera.android.httpclient.cookie.Cookie;

import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Session and time helpers shared by the net layer. The server writes times as
 * "yyyy-MM-dd HH:mm:ss" in local time.
 */
public class Utility {
    /** Indexed by Calendar.DAY_OF_WEEK - 1, Sunday first. */
    public static final String[] WEEK_DAY_CN = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    public static final String[] WEEK_DAY_EN = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    private static final String SERVER_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Adds the session cookie of the shared cookie store to a connection that is not connected
     * yet; nothing when there is no session.
     */
    public static void attachCurrentSessionID(URLConnection conn) {
        String keyHeader = (String) Application.getApplication().getResource("com.evlanix.net.cookie.keyheader");
        CookieStore cookieStore = HttpClient.instance().getCookieStore();
        for (Cookie cookie : cookieStore.getCookies()) {
            if (cookie.getName().equals(keyHeader)) {
                conn.setRequestProperty("Cookie", cookie.getName() + "=" + cookie.getValue());
                return;
            }
        }
    }

    /**
     * A string that does not parse (or null) gives the current time.
     */
    public static Calendar parseTimeFromServerFormat(String time) {
        Calendar calendar = Calendar.getInstance();
        if (time != null) {
            try {
                calendar.setTime(new SimpleDateFormat(SERVER_TIME_FORMAT, Locale.US).parse(time.trim()));
            } catch (ParseException e) {
                // keeps the current time
            }
        }
        return calendar;
    }

    public static String formatTimeAsServerFormat(Calendar calendar) {
        return format(SERVER_TIME_FORMAT, calendar);
    }

    /** "MM-dd" */
    public static String getMonthDateString(Calendar calendar) {
        return format("MM-dd", calendar);
    }

    /** "yyyy-MM-dd" */
    public static String getYearMonthDateString(Calendar calendar) {
        return format("yyyy-MM-dd", calendar);
    }

    /** "HH:mm" */
    public static String getHourMinueString(Calendar calendar) {
        return format("HH:mm", calendar);
    }

    /** "yyyy-MM-dd HH:mm" */
    public static String getYearMonthDateHourMinuteString(Calendar calendar) {
        return format("yyyy-MM-dd HH:mm", calendar);
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /** A null calendar gives "". */
    private static String format(String pattern, Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        // a new formatter each time: SimpleDateFormat is not thread-safe
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }
}
