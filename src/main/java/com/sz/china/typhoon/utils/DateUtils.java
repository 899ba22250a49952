/*
 * Converts millisecond timestamps into display strings in many fixed patterns, and parses one
 * pattern back into a timestamp. Most getters share one guard: a timestamp below 1 yields an empty
 * string; otherwise a shared static SimpleDateFormat formats it. The static formatters use the
 * default locale and the time zone that was default when the class loaded. formatedTime and
 * local2utc instead build a fresh formatter on each call, and local2utc forces it to UTC. The
 * single parser falls back to the current time instead of throwing.
 */
package com.sz.china.typhoon.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	
	/**
	 * The trailing Z is quoted literal text, not a zone field; local2utc pairs this pattern with a
	 * UTC time zone so the digits really are UTC.
	 */
	public static final String formaterGis = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	/**
	 * A single S prints milliseconds with no zero padding, so 5 ms appears as .5 and 450 ms as
	 * .450.
	 */
	public static final String formaterGisMS = "yyyy-MM-dd'T'HH:mm:ss.S'Z'";
	/**
	 * The formatters below are created once and reused. Each takes the default locale and captures
	 * the default time zone at class load, so a later zone change does not reach them.
	 */
	private static final SimpleDateFormat formaterM = new SimpleDateFormat("M月");
	private static final SimpleDateFormat formaterY = new SimpleDateFormat("yyyy");
	private static final SimpleDateFormat formaterYMChinese = new SimpleDateFormat("yyyy年MM月");
	private static final SimpleDateFormat formaterYM = new SimpleDateFormat("yyyy-MM");
	private static final SimpleDateFormat formaterYM1 = new SimpleDateFormat("yyyy.MM");
	private static final SimpleDateFormat formaterMD = new SimpleDateFormat("MM-dd");
	private static final SimpleDateFormat formaterYMD = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat formaterMD1 = new SimpleDateFormat("MM.dd");
	private static final SimpleDateFormat formaterYMD1 = new SimpleDateFormat("yyyy.MM.dd");
	private static final SimpleDateFormat formaterYMD2 = new SimpleDateFormat("yyyy/MM/dd");
	private static final SimpleDateFormat formaterYMDH = new SimpleDateFormat("yyyy-MM-dd-HH");
	private static final SimpleDateFormat formaterYMDChinese = new SimpleDateFormat("yyyy年MM月dd日");
	private static final SimpleDateFormat formaterMDChinese = new SimpleDateFormat("MM月dd日");
	private static final SimpleDateFormat formaterYMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static final SimpleDateFormat formaterYMDHM = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat formaterYMDHM2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	private static final SimpleDateFormat formaterYMDHMSChinese = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
	private static final SimpleDateFormat formaterYMDHMChinese = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
	/**
	 * HH is the 0 to 23 hour, so 3 pm prints as 15:00.
	 */
	private static final SimpleDateFormat formaterHM = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat formaterHMTts = new SimpleDateFormat("HH点mm分");
	private static final SimpleDateFormat formaterHMT = new SimpleDateFormat("HH小时mm分钟");
	private static final SimpleDateFormat formaterHMS = new SimpleDateFormat("HH:mm:ss");
	private static final SimpleDateFormat formaterHMSChinese = new SimpleDateFormat("HH小时 mm分 ss秒");
	/**
	 * Contains only digits and underscores, down to milliseconds, so the result has no spaces or
	 * colons and can serve as a file name.
	 */
	private static final SimpleDateFormat formaterYMDHMSFile = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss_SSS");
	/**
	 * Same pattern as formaterYMDHMS but kept as a separate instance; the parser below uses it.
	 */
	private static final SimpleDateFormat baiduTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * 格式化时间
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String formatedTime(long time, String format, String defValue) {
		// Timestamps of 0 or below return defValue. A new formatter is built per call, so any
		// pattern works, but an invalid pattern throws IllegalArgumentException.
		if(time < 1){
			return defValue;
		}else{
			
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			String formatedTime = sdf.format(new Date(time));
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "M月"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateM(long time) {
		// As in the other single-pattern getters, 0 and negative timestamps give an empty string
		// instead of a 1970 date.
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			// An unpadded M gives the month as 1 to 12 followed by 月, so March gives 3月.
			String formatedTime = formaterM.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateY(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterY.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy-MM"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateYM(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYM.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy.MM"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateYM1(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYM1.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy年MM月"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateYMChinese(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMChinese.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy-MM-dd"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateYMD(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMD.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "MM-dd"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateMD(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			// Drops the year, so instants a year apart give the same text.
			String formatedTime = formaterMD.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy.MM.dd"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateYMD1(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMD1.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy/MM/dd"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateYMD2(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMD2.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "MM.dd"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateMD1(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterMD1.format(date);
			
			return formatedTime;
		}
	}

	
	/**
	 * 获取格式化时间 yyyy-MM-dd-HH
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateYMDH(long time){
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			// The hour is the last, zero-padded field, so 9 am local time ends in -09.
			String formatedTime = formaterYMDH.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy年MM月dd日"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateYMDChinese(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMDChinese.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "MM月dd日"
	 * @param time 时间戳
	 * @return 格式化时间字符串
	 */
	public static String getFormatedDateMDChinese(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterMDChinese.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy-MM-dd HH:mm:ss"
	 * @param time 时间戳
	 * @return 
	 */
	public static String getFormatedDateYMDHMS(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMDHMS.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy-MM-dd HH:mm"
	 * @param time 时间戳
	 * @return 
	 */
	public static String getFormatedDateYMDHM(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMDHM.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy/MM/dd HH:mm"
	 * @param time 时间戳
	 * @return 
	 */
	public static String getFormatedDateYMDHM2(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMDHM2.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy年MM月dd日 HH时mm分ss秒"
	 * @param time 时间戳
	 * @return 
	 */
	public static String getFormatedDateYMDHMSChinese(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMDHMSChinese.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "yyyy年MM月dd日 HH时mm分"
	 * @param time 时间戳
	 * @return 
	 */
	public static String getFormatedDateYMDHMChinese(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMDHMChinese.format(date);
			
			return formatedTime;
		}
	}
	
	/**
	 * 获取格式化时间 "HH:mm:ss"
	 * @param time 时间戳
	 * @return 
	 */
	public static String getFormatedDataHMS(long time){
		if(time < 1){
			return "";
		}else{
			// DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds, so
			// the long is formatted without wrapping it in a Date.
			return formaterHMS.format(time);
		}
	}
	
	/**
	 * 获取格式化时间 "HH:mm"
	 * @param time 时间戳
	 * @return 
	 */
	public static String getFormatedDataHM(long time){
		if(time < 1){
			return "";
		}else{
			return formaterHM.format(time);
		}
	}
	
	/**
	 * 获取格式化时间 "HH点mm分"
	 * @param time 时间戳
	 * @return 
	 */
	public static String getFormatedDataHMTts(long time){
		if(time < 1){
			return "";
		}else{
			return formaterHMTts.format(time);
		}
	}
	
	/**
	 * The result is the clock time of that instant in the formatter's zone, not a length of time,
	 * so 90,000 ms in a UTC+8 zone gives 08小时 01分 30秒.
	 */
	public static String getFormatedDataHMSChinese(long time){
		if(time < 1){
			return "";
		}else{
			return formaterHMSChinese.format(time);
		}
	}

	public static long parserBaiduTime(String timeStr) {
		// Set to now first, so null, empty or unparseable input all return the current time.
		long returnTime = System.currentTimeMillis();

		if (!TextUtils.isEmpty(timeStr)) {
			Date date = null;
			try {
				// parse reads from the start of the string and may ignore trailing text. Text that
				// ends before the seconds field throws ParseException.
				date = baiduTimeFormat.parse(timeStr);
				returnTime = date.getTime();
			} catch (ParseException e) {
				// The exception is only logged; returnTime keeps the current time.
				e.printStackTrace();
			}
		}

		return returnTime;
	}
	
	/**
	 * 获取格式化时间 "yyyy_MM_dd_HH_mm_ss_SSS"
	 * @param time 时间戳
	 * @return 
	 */
	public static String getFormatedDateYMDHMSFile(long time) {
		if(time < 1){
			return "";
		}else{
			Date date = new Date(time);
			String formatedTime = formaterYMDHMSFile.format(date);
			
			return formatedTime;
		}
	}

	/**
	 * local2utc
	 * @param local
	 * @return
     */
	public static long local2utcMs(long local){
		// getRawOffset excludes daylight saving. In a UTC+8 zone the offset is 28,800,000 ms, so a
		// local value of 28,800,000 becomes 0.
		TimeZone timeZone = TimeZone.getDefault();
		int diff = timeZone.getRawOffset();
		return local - diff;
	}

	/**
	 * 获取 utc 格式的时间
	 * @param local
	 * @return
     */
	public static String local2utc(long local){
		// The guard applies only here; the two-argument overload formats 0 as the epoch instant.
		if(local < 1){
			return "";
		}else{
			return local2utc(local,formaterGis);
		}
	}

	/**
	 * 获取 utc 格式的时间
	 * @param local
	 * @param format
	 * @return
     */
	public static String local2utc(long local,String format){
		// A fresh formatter is built per call, so setting UTC here never alters the shared
		// formatters.
		SimpleDateFormat sdf = new SimpleDateFormat (format);
		// The input is treated as an absolute timestamp and printed as UTC whatever the device
		// zone; it is not shifted as local2utcMs does.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String formatedTime = sdf.format(new Date(local));
		return formatedTime;
	}

}
