/*
 * Formats a start time and an end time as one display string. The Calendar overloads convert to
 * the server string format with Utility and delegate to the string overloads, which parse the
 * strings back and join month-date and hour-minute pieces from Utility. A same-day span shows one
 * date and a compact time range, while a span over different days repeats the date before the end
 * time.
 */
package com.evlanix.android.utils;

import com.evlanix.net.Utility;

import java.util.Calendar;

public class TimeSpanUtil
{

	/**
	 * 解析开始时间和结束时间段，以一个字符串表示
	 */
	public static String parseTimeSpanString(Calendar startString, Calendar endString)
	{

		String startTimeString = Utility.formatTimeAsServerFormat(startString);

		String endTimeString = Utility.formatTimeAsServerFormat(endString);

		return parseTimeSpanString(startTimeString, endTimeString);
	}

	/**
	 * 解析开始时间和结束时间段，以一个字符串表示
	 */
	public static String parseTimeSpanString(String startString, String endString)
	{

		Calendar start = Utility.parseTimeFromServerFormat(startString);
		Calendar end = Utility.parseTimeFromServerFormat(endString);

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append(Utility.getMonthDateString(start));

		// Same day means an equal day of year and an equal year, so the same date in different
		// years counts as different days.
		if(start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR)
				&& start.get(Calendar.YEAR) == end.get(Calendar.YEAR))
		{

			// The same-day form is the start date, the start time, a hyphen without spaces and
			// then the end time.
			stringBuilder.append(" ").append(Utility.getHourMinueString(start))
					.append("-")
					.append(Utility.getHourMinueString(end));

		}
		else
		{

			// The multi-day form uses a hyphen with spaces and gives the end's month-date without
			// a year.
			stringBuilder.append(" ").append(Utility.getHourMinueString(start))
					.append(" - ")
					.append(Utility.getMonthDateString(end))
					.append(" ")
					.append(Utility.getHourMinueString(end));
		}

		return stringBuilder.toString();
	}

	/**
	 * 解析开始时间和结束时间段，以一个字符串表示
	 */
	public static String parseFullTimeSpanString(Calendar startString, Calendar endString)
	{

		String startTimeString = Utility.formatTimeAsServerFormat(startString);

		String endTimeString = Utility.formatTimeAsServerFormat(endString);

		return parseFullTimeSpanString(startTimeString, endTimeString);
	}

	/**
	 * 解析开始时间和结束时间段，以一个字符串表示
	 */
	public static String parseFullTimeSpanString(String startString, String endString)
	{

		Calendar start = Utility.parseTimeFromServerFormat(startString);
		Calendar end = Utility.parseTimeFromServerFormat(endString);

		StringBuilder stringBuilder = new StringBuilder();
		// Only the start gets the year-month-date form; in the multi-day case the end below still
		// uses the month-date form.
		stringBuilder.append(Utility.getYearMonthDateString(start));

		if(start.get(Calendar.DAY_OF_YEAR) == end.get(Calendar.DAY_OF_YEAR)
				&& start.get(Calendar.YEAR) == end.get(Calendar.YEAR))
		{

			stringBuilder.append(" ").append(Utility.getHourMinueString(start))
					.append("-")
					.append(Utility.getHourMinueString(end));

		}
		else
		{

			stringBuilder.append(" ").append(Utility.getHourMinueString(start))
					.append(" - ")
					.append(Utility.getMonthDateString(end))
					.append(" ")
					.append(Utility.getHourMinueString(end));
		}

		return stringBuilder.toString();
	}
	
}
