/*
 * Formats and parses dates with a new SimpleDateFormat per call, and computes day-of-month bounds
 * and hour/minute durations.
 */
package com.dortatix.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	// SimpleDateFormat is not thread-safe, so every method makes its own local formatter.
	public static String getDate(String format) {
		SimpleDateFormat sf = new SimpleDateFormat(format);
		return sf.format(new Date());
	}

	public static String getDate() {
		return getDate("yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * 默认返回 "MM-dd HH:mm:ss"
	 *
	 * @param date
	 * @return
	 */
	public static String parseToString(Date date) {
		return parseToString(date, "MM-dd HH:mm:ss");
	}

	public static String parseToString(Date date, String format) {
		SimpleDateFormat sf = new SimpleDateFormat(format);
		return sf.format(date);
	}

	/**
	 * pattern = "MM-dd HH:mm:ss"
	 *
	 * @param strDate
	 * @return
	 * @throws ParseException
	 */
	public static Date parseToDate(String strDate) throws ParseException {
		SimpleDateFormat sf = new SimpleDateFormat("MM-dd HH:mm:ss");
		// The pattern has no year, so the parsed Date falls in 1970.
		return sf.parse(strDate);
	}

	public static Date parseToDate(String strDate, String pattern)
			throws ParseException {
		SimpleDateFormat sf = new SimpleDateFormat(pattern);
		return sf.parse(strDate);
	}

	/**
	 * 把一个格式转换为另外一个格式
	 * 
	 * @param date
	 * @param nowpattern
	 * @param pattern
	 * @return
	 */
	public static String strParesToStr(String date, String nowpattern,
			String pattern) {
		// Stays null when the input does not match nowpattern.
		String str = null;
		try {
			str = parseToString(parseToDate(date, nowpattern), pattern);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 小于10时，前面补0
	 *
	 * @param i
	 * @return
	 */
	public static String padZero(int i) {
		// Single digits get one leading zero: 5 gives "05", while 12 stays "12".
		return i < 10 ? "0" + i : i + "";
	}

	/**
	 * 获得当前月最后一天
	 *
	 * @return
	 */
	public static int getCurrentMonthLastDay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, 1);
		// roll wraps within the month without changing it, so from day 1 it lands on the last day,
		// e.g. 28 in February of a non-leap year.
		c.roll(Calendar.DATE, -1);
		int day = c.get(Calendar.DATE);

		return day;
	}
	public static int getCurrentMonthFirstDay() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DATE, 1);
		// Always 1 once the field is set.
		int day = c.get(Calendar.DATE);
		return day;
	}


	//转换完成时间
	public static String FinishTime(long seconds){
		StringBuilder sb=new StringBuilder();
		long minute=0;
		// Leftover seconds are dropped: 3725 gives 1 hour and (3725 % 3600) / 60 = 2 minutes,
		// "1小时2分", while 125 gives only "2分".
		long hour=seconds/3600;
		if(hour>=1){
			sb.append(hour)
				.append("小时");
			minute=(seconds%3600)/60;
			sb.append(minute)
				.append("分");
		}else{
			minute=seconds/60;
			sb.append(minute).append("分");
		}
		return sb.toString();
	}

}
