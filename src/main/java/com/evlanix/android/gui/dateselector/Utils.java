/*
 * Static Calendar helpers: millisecond constants, copies shifted along one field, copies truncated
 * to midnight, same-day tests, whole-day spans, and a choice of the earlier or later of two dates.
 * Helpers that change a date work on a clone, so the caller's Calendar stays as it was. Every
 * helper except isSameDay returns null or 0 when given null.
 */
package com.evlanix.android.gui.dateselector;

import java.util.Calendar;

/**
 * Description:日历工具类
 */

public class Utils {

    /**
     * 86,400,000 milliseconds, small enough for the int arithmetic that happens before widening to
     * long.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;

    public static final long ONE_HOUR = 60 * 60 * 1000;
    public static final long ONE_MIN = 60 * 1000;
    public static final long ONE_SEC = 1000;

    public static Calendar cloneCalendarWithOffset(Calendar startCalendar, int offsetDay) {
        // Calendar.add carries day-of-year overflow into the year, so adding 1 to December 31
        // gives January 1 of the next year.
        return cloneCalendarWithOffset(startCalendar, Calendar.DAY_OF_YEAR, offsetDay);
    }

    /**
     * 以开始日期按指定字段偏移得到新的日期
     *
     * @param startCalendar 开始日期
     * @param field         偏移的日历字段
     * @param value         偏移量
     * @return 偏移后的新日期
     */
    public static Calendar cloneCalendarWithOffset(Calendar startCalendar, int field, int value) {
        // Stays null for null input; otherwise the clone is shifted and the original is left
        // alone.
        Calendar newCalendar = null;
        if (startCalendar != null) {
            newCalendar = (Calendar) startCalendar.clone();
            // 以开始日期开始
            newCalendar.add(field, value);
        }

        return newCalendar;
    }

    /**
     * 将日历的时分秒毫秒归零
     *
     * @param oldCalendar 原日历
     * @return 格式化后的日期
     */
    public static Calendar initCalendar(Calendar oldCalendar) {
        Calendar ret = null;

        if (oldCalendar != null) {
            ret = (Calendar) oldCalendar.clone();
            // 时间归零
            ret.set(Calendar.MILLISECOND, 0);
            ret.set(Calendar.SECOND, 0);
            ret.set(Calendar.MINUTE, 0);
            ret.set(Calendar.HOUR_OF_DAY, 0);
        }
        return ret;
    }

    public static boolean isSameDay(Calendar start, Calendar end) {
        // Compares day-of-year and year, so both arguments must be non-null.
        return start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR)
                && start.get(Calendar.YEAR) == end.get(Calendar.YEAR);
    }

    /**
     * 计算两个日期相差的绝对天数
     *
     * @param start 开始日期
     * @param end   结束日期
     * @return 两个日期相差的绝对天数
     */
    public static int calculateAbsDaySpan(Calendar start, Calendar end) {
        return Math.abs(calculateDaySpan(start, end));
    }


    /**
     * 计算两个日期相差的天数
     *
     * @param start 开始日期
     * @param end   结束日期
     * @return 两个日期相差的天数
     */
    public static int calculateDaySpan(Calendar start, Calendar end) {
        if (start == null || end == null) {
            // Null on either side counts as a span of zero days.
            return 0;
        }
        start = initCalendar(start);
        end = initCalendar(end);

        // Adding each date's zone and DST offsets turns both midnights into local wall-clock
        // millis, so a 23- or 25-hour DST day still divides to a whole day. January 1 to January 3
        // gives 2, and the reverse order gives -2.
        return (int) (((end.getTimeInMillis() + end.get(Calendar.ZONE_OFFSET) + end.get(Calendar.DST_OFFSET))
                - (start.getTimeInMillis() + start.get(Calendar.ZONE_OFFSET) + start.get(Calendar.DST_OFFSET)))
                / ONE_DAY);
    }

    /**
     * 获取较早(靠前的那个)的日期
     *
     * @param day1 日期
     * @param day2 日期
     * @return day1, day2中较早(靠前的那个)的日期
     */
    public static Calendar getEarlierDate(Calendar day1, Calendar day2) {
        if (day1 != null && day2 != null) {
            // When both dates are equal, before is false and day2 is returned.
            return day1.before(day2) ? day1 : day2;
        } else {
            return null;
        }
    }

    /**
     * 获取较晚(靠后)的日期
     *
     * @param day1 日期
     * @param day2 日期
     * @return day1, day2中较晚(靠后)的日期
     */
    public static Calendar getLaterDate(Calendar day1, Calendar day2) {
        if (day1 != null && day2 != null) {
            // When both dates are equal, before is false and day1 is returned.
            return day1.before(day2) ? day2 : day1;
        } else {
            return null;
        }
    }
}
