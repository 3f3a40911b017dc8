package com.qualatec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间处理工具类，日期文本格式为 yyyy-MM-dd HH:mm:ss
 */
public class TimeUtil {
	private static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 当前时间戳（毫秒）
	 */
	public static long getNowTimestamp() {
		return System.currentTimeMillis();
	}

	/**
	 * 日期文本转为毫秒数，无法解析时返回-1
	 */
	public static long formatDatetime(String datetime) {
		if (StringUtil.isEmpty(datetime)) {
			return -1;
		}
		try {
			return new SimpleDateFormat(DATETIME_PATTERN, Locale.CHINA).parse(datetime).getTime();
		} catch (ParseException e) {
			return -1;
		}
	}

	/**
	 * 毫秒数转为日期文本
	 */
	public static String formatDatetime(long time) {
		return new SimpleDateFormat(DATETIME_PATTERN, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 显示距现在的时间，如"刚刚"、"5分钟前"、"3小时前"、"2天前"，一个月以上显示日期
	 */
	public static String timeRange(String datetime) {
		long time = formatDatetime(datetime);
		if (time < 0) {
			return datetime;
		}
		long diff = getNowTimestamp() - time;
		if (diff < 0 || diff >= 30 * DAY) {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
		} else if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		return diff / DAY + "天前";
	}

	/**
	 * 频道列表中的发布时间，如 04-25 09:00
	 */
	public static String channelTimeFormat(String datetime) {
		long time = formatDatetime(datetime);
		if (time < 0) {
			return datetime == null ? "" : datetime;
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
