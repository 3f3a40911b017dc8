package com.qualatec.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 宝宝年龄段计算：生日（或预产期）在今天之后为孕期（阶段"01"），否则为出生后（阶段"02"）。
 * 年龄段标识 ageChar 与服务器年龄表 age 的 value 对应：孕期为怀孕月数 "1"~"10"，出生后为周岁数 "0"、"1"、"2"…
 */
public class AgeRangeUtil {
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/** 孕期总天数 */
	private static final int PREGNANCY_DAYS = 280;

	private String birthday;
	private boolean isBirth;
	private String ageChar;
	private String ageRegion;
	private String age;

	/**
	 * @param birthday 生日或预产期，格式 yyyy-MM-dd
	 */
	public AgeRangeUtil(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * 按今天计算年龄段
	 */
	public void range() {
		Calendar birth = Calendar.getInstance();
		birth.setTime(parse(birthday));
		Calendar today = Calendar.getInstance();
		today.setTime(parse(getTodayString()));
		isBirth = !birth.after(today);
		if (isBirth) {
			int months = (today.get(Calendar.YEAR) - birth.get(Calendar.YEAR)) * 12
					+ today.get(Calendar.MONTH) - birth.get(Calendar.MONTH);
			if (today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
				months--;
			}
			int years = months / 12;
			ageChar = String.valueOf(years);
			ageRegion = "宝宝";
			if (months == 0) {
				age = (today.getTimeInMillis() - birth.getTimeInMillis() + DAY / 2) / DAY + "天";
			} else if (years == 0) {
				age = months + "个月";
			} else {
				age = years + "岁" + (months % 12 == 0 ? "" : months % 12 + "个月");
			}
		} else {
			long daysLeft = (birth.getTimeInMillis() - today.getTimeInMillis() + DAY / 2) / DAY;
			long days = Math.max(0, PREGNANCY_DAYS - daysLeft);
			ageChar = String.valueOf(Math.min(10, days / 28 + 1));
			ageRegion = "孕期";
			age = "第" + (days / 7 + 1) + "周";
		}
	}

	/**
	 * 年龄段标识（与年龄表的 value 对应）
	 */
	public String getAgeChar() {
		return ageChar;
	}

	/**
	 * 是否已出生
	 */
	public boolean isBirth() {
		return isBirth;
	}

	/**
	 * 年龄阶段名称："孕期"或"宝宝"
	 */
	public String getAgeRegion() {
		return ageRegion;
	}

	/**
	 * 年龄描述，如"第12周"、"20天"、"5个月"、"2岁3个月"
	 */
	public String getAge() {
		return age;
	}

	/**
	 * 今天，格式 yyyy-MM-dd
	 */
	public static String getTodayString() {
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(new Date());
	}

	/**
	 * 某日期前后若干年的日期
	 * @param date 日期 yyyy-MM-dd
	 * @param years 年数，负数为之前
	 */
	public static String getSomeYear(String date, int years) {
		Calendar c = Calendar.getInstance();
		c.setTime(parse(date));
		c.add(Calendar.YEAR, years);
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(c.getTime());
	}

	/**
	 * 日期统一为定长格式 yyyy-MM-dd（如 2013-5-1 -> 2013-05-01）
	 */
	public static String formatDate(String date) {
		return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(parse(date));
	}

	private static Date parse(String date) {
		try {
			return new SimpleDateFormat(DATE_PATTERN, Locale.CHINA).parse(date);
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}
}
