/*
 * Formats epoch-millisecond timestamps into fixed text patterns, and parses one Chinese date-time
 * pattern back to milliseconds, using SimpleDateFormat with the device's default time zone and
 * locale. The String overloads first run Long.parseLong, so null, blank or non-numeric input
 * throws NumberFormatException instead of returning a value. Every method builds its own formatter
 * on each call, so no formatter state is shared between calls or threads.
 */
package com.landano.zhinengtoubao.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	
	/**
	 * 毫秒转换为年月日
	 * @param milliseconds
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String millisecondToDate(String milliseconds) {

		long timestamp = Long.parseLong(milliseconds);
		// The day is taken in the default time zone, so the same timestamp can give different days
		// on devices set to different zones.
		String date = new SimpleDateFormat("yyyy-MM-dd").format(timestamp);
		return date;
	}	
	/**
	 * 毫秒转换为时分
	 * @param milliseconds
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String millisecondToHourMinute(String milliseconds) {

		long timestamp = Long.parseLong(milliseconds);
		String date = new SimpleDateFormat("HH:mm").format(timestamp);
		return date;
	}
	/**
	 * 毫秒转换为年份
	 * @param milliseconds
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String millisecondToYear(Long milliseconds) {
		// The boxed Long goes to DateFormat.format(Object); a null argument is neither a Date nor
		// a Number, so it raises IllegalArgumentException.
		String date = new SimpleDateFormat("yyyy").format(milliseconds);
		return date;
	}
	
	
	
	/**
	 * 毫秒转换为yyyy年MM月dd日 HH:mm
	 * @param milliseconds
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String millisecondToChineseDateTime(String milliseconds) {

		long timestamp = Long.parseLong(milliseconds);
		String date = new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(timestamp);

		return date;
	}	
	/**
	 * 毫秒转换为yyyy-MM-dd HH:mm
	 * @param milliseconds
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String millisecondToDateTime(String milliseconds) {

		long timestamp = Long.parseLong(milliseconds);
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timestamp);

		return date;
	}	
	/**
	 * 毫秒转换为HH:mm
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String millisecondToHourMinute(long milliseconds) {
		
		String date = new SimpleDateFormat("HH:mm").format(milliseconds);
		
		return date;
	}	
	/**
	 * 毫秒转换为HH
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String millisecondToHour(long milliseconds) {
		
		String date = new SimpleDateFormat("HH").format(milliseconds);
		
		return date;
	}	
	/**
	 * 毫秒转换为mm
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String millisecondToMinute(long milliseconds) {
		
		String date = new SimpleDateFormat("mm").format(milliseconds);
		
		return date;
	}	
	/**
	 * 毫秒转换为yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String millisecondToDateTimeSeconds(long milliseconds) {
		
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(milliseconds);
		
		return date;
	}	
	/**
	 * 年月日转换为毫秒
	 * @param dates
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String dateToMillis(String dates) {
			// Stays null when parsing fails, so callers get null rather than an exception for
			// input that does not match the pattern.
			String milliseconds=null;
			// Input must contain the literal 年, 月, 日, 时, 分 and 秒 markers with all six numeric
			// fields, seconds included.
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");   
			try {
				Date date = sdf.parse(dates);
				long cc=date.getTime();  
				// Keeps at most the first 13 characters of the millisecond value: a 13-digit
				// result passes unchanged, while a value longer than 13 characters, sign included,
				// loses its trailing digits.
				String YY=String.valueOf(cc).substring(0, Math.min(13, String.valueOf(cc).length()));
				milliseconds = YY;
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return milliseconds;
		}
}
