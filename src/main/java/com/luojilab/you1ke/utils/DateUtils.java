/*
 * Formats second-based Unix timestamps, passed as decimal strings, into month-day or
 * year-month-day text, or into a Chinese relative phrase such as minutes, hours or months ago. The
 * relative phrase comes from the gap between now and the timestamp, tested against rising
 * thresholds. Each unit is derived from milliseconds by integer division.
 */
package com.luojilab.you1ke.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 * 
 */

public class DateUtils {

	private static final String ONE_SECOND_AGO = "秒前";
	private static final String ONE_MINUTE_AGO = "分钟前";
	private static final String ONE_HOUR_AGO = "小时前";
	private static final String ONE_DAY_AGO = "天前";
	private static final String ONE_MONTH_AGO = "个月前";
	private static final String ONE_YEAR_AGO = "年前";

	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;
	private static final long ONE_WEEK = 604800000L;

	public static final SimpleDateFormat sdf_md = new SimpleDateFormat("MM-dd",Locale.CHINA);
	public static final SimpleDateFormat sdf_ymdhms = new SimpleDateFormat("yyyy-MM-dd HH:m:s",Locale.CHINA);
	public static final SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	
	/**
	 * Input is in seconds, so it is multiplied by 1000; a non-numeric string makes Long.valueOf
	 * throw NumberFormatException.
	 */
	public static String getMM_dd(String timestamp){
		return sdf_md.format(new Date(Long.valueOf(timestamp)* 1000));
	}
	
	public static String get_yyyy_MM_dd(String timestamp){
		return sdf_ymd.format(new Date(Long.valueOf(timestamp)* 1000));
	}

	/*
	 * 得到几分钟前、几小时前、几个月前、几年前
	 */
	public static String getNowTime(String timestamp) throws Exception {
		Date specific_date = sdf_ymdhms.parse(sdf_ymdhms.format(new Date(Long
				.valueOf(timestamp) * 1000)));
		// A timestamp in the future gives a negative gap, which falls into the first branch and is
		// clamped to 1秒前.
		long time = new Date().getTime() - specific_date.getTime();
		if (time < 1L * ONE_MINUTE) {
			long seconds = toSeconds(time);
			seconds = seconds <= 0 ? 1 : seconds;
			return seconds + ONE_SECOND_AGO;
		}
		if (time < 45L * ONE_MINUTE) {
			long minutes = toMinutes(time);
			minutes = minutes <= 0 ? 1 : minutes;
			return minutes + ONE_MINUTE_AGO;
		} else if (time < ONE_DAY) {
			long hours = toHours(time);
			hours = hours <= 0 ? 1 : hours;
			return hours + ONE_HOUR_AGO;
		} else if (time < 2L * ONE_DAY) {
			return "昨天";
		} else if (time < 30L * ONE_DAY) {
			long days = toDays(time);
			days = days <= 0 ? 1 : days;
			return days + ONE_DAY_AGO;
		} else if (time < 336L * ONE_DAY) {
			long months = toMonths(time);
			months = months <= 0 ? 1 : months;
			return months + ONE_MONTH_AGO;
		} else {
			long years = toYears(time);
			years = years <= 0 ? 1 : years;
			return years + ONE_YEAR_AGO;
		}
	}

	private static long toSeconds(long date) {
		return date / 1000L;
	}

	private static long toMinutes(long date) {
		return toSeconds(date) / 60L;
	}

	private static long toHours(long date) {
		return toMinutes(date) / 60L;
	}

	private static long toDays(long date) {
		return toHours(date) / 24L;
	}

	private static long toMonths(long date) {
		return toDays(date) / 30L;
	}

	private static long toYears(long date) {
		return toDays(date) / 365L;
	}
}
