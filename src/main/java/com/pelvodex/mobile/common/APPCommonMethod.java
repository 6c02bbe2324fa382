/*
 * Static helpers for date and number formatting, null-to-default conversion, activity image URLs,
 * age and date comparison. Each method builds its own SimpleDateFormat or DecimalFormat, so no
 * formatter is shared between calls or threads. isEmptyOrNull, which the other classes rely on, is
 * true only for null or an empty String; any other non-null object, an empty map included, counts
 * as not empty.
 */
package com.pelvodex.mobile.common;

import android.annotation.SuppressLint;

import com.pelvodex.mobile.model.QfenActivityDetailVO;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class APPCommonMethod {
	
	/**
	 * 将系统时间转为默认格式（yyyy-MM-dd HH:mm:ss）字符串
	 * 
	 * @param date
	 * @return
	 */
	public static String date2DefaultString(Date date) {
		if (date == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(date);
	}
	
	/**
	 * 将系统的日期转换为形如yyyy-MM-dd格式的字符串。
	 * @param date
	 * @return	格式化后的字符串
	 */
	public static String date2DefaultYMDString(Date date){
		if (date == null)
			return "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(date);
	}

	/**
	 * 判断对象/字符串是否为null或empty
	 * 
	 * @param obj
	 * @return
	 */
	public static boolean isEmptyOrNull(Object obj) {
		// Example: "" gives true, " " gives false, and an empty collection gives false.
		boolean flag = false;
		if (obj != null) {
			if (obj instanceof String) {
				if ("".equals(obj.toString()))
					flag = true;
			} else {
				flag = false;
			}
		} else
			flag = true;
		return flag;
	}

	/**
	 * 判断字符串是否有效的Double类型
	 * 
	 * @param numberString
	 * @return
	 */
	public static boolean isValidateDoubleString(String numberString) {
		boolean valid = false;
		try {
			if (numberString != null) {
				Double.parseDouble(numberString);
				valid = true;
			}
		} catch (Exception e) {
		}
		return valid;
	}

	/**
	 * 格式化double类型,格式为整数
	 * 
	 * @param d
	 * @return 0
	 */
	public static String formatDoubleDefault(Double d) {
		if (d == null) {
			return "0";
		}
		// DecimalFormat rounds half-even by default, so 2.5 gives "2" and 3.5 gives "4"; the
		// default locale's symbols apply.
		DecimalFormat fnum = new DecimalFormat("0");
		return fnum.format(d);
	}

	/**
	 * 格式化double类型，格式为保留两位小数
	 * 
	 * @param d
	 * @return 0.00
	 */
	public static String formatDoublePoint2(Double d) {
		if (d == null) {
			return "0.00";
		}
		// Example: 1.234 gives "1.23"; the decimal separator follows the default locale.
		DecimalFormat fnum = new DecimalFormat("0.00");
		return fnum.format(d);
	}

	/**
	 * 格式化double类型，格式为保留1位小数
	 * 
	 * @param d
	 * @return 0.0
	 */
	public static String formatDoublePoint1(double d) {
		// The parameter is a primitive, so a null Double argument fails on unboxing instead of
		// giving a default.
		DecimalFormat fnum = new DecimalFormat("0.0");
		String doubleStr = fnum.format(d);
		return doubleStr;
	}

	/**
	 * 获取活动的图片URL
	 * 
	 * @param activity
	 * @param key
	 *            key为以下的一个：
	 *            bann <br>
	 *            titl <br>
	 *            enlist <br>
	 *            <p>
	 *            留空或者错误的key会返回""
	 * @return
	 */
	public static String getActivityImageURLByKey(
			QfenActivityDetailVO activity,
			String key) {

		if (isEmptyOrNull(activity)) {
			return "";
		}

		Map<String, String> imageURLMap = activity.imageMap;
		// An empty map passes this check; the missing key then yields null, which returns ""
		// below. Example: key "bann" mapped to "/x.jpg" gives the file-server prefix followed by
		// "/x.jpg".
		if (isEmptyOrNull(imageURLMap)) {
			return "";
		}

		String value = imageURLMap.get(key);
		if (isEmptyOrNull(value)) {
			return "";
		}

		return "http://www.service.example/fileserver" + value;
	}

	/**
	 * 将为null的Double对象转换为0.0。避免可能出现的空指针异常
	 * 
	 * @param d
	 * @return 原值或者0.0
	 */
	public static Double null2ZeroDouble(Double d) {
		if(d == null)
			return 0.0;
		return d;
	}
	
	/**
	 * 将为null的Integer对象转换为0。避免可能出现的空指针异常
	 * 
	 * @param i
	 * @return 原值或者0
	 */
	public static Integer null2ZeroInteger(Integer i) {
		if(i == null)
			return 0;
		return i;
	}

	/**
	 * 字符串为null的转为""
	 * 
	 * @param s
	 * @return ""或者原值
	 */
	public static String null2String(String s) {
		if(s == null || "".equals(s))
			return "";
		return s;
	}
	
	/**
	 * 整形为null的转为""
	 * 
	 * @param s
	 * @return ""或者原值
	 */
	public static String integer2String(Integer s) {
		if(s == null)
			return "";
		return Integer.toString(s);
	}
	
	/**
	 * 字符串转整数，若失败返回0
	 * 
	 * @param s
	 * @return
	 */
	public static Integer string2Integer(String s) {
		int i = 0;
		try {
			// Null and non-numeric text both throw NumberFormatException here and give 0, the same
			// result as the input "0".
			i = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return i;
	}
	
	/**
	 * 获取年龄
	 * @param birthDay
	 * @return 如果birthDay为非法值，则返回-1，否则返回正常的年龄(可能为0)
	 */
	public static int computeAge(Date birthDay) {
		int age = -1;
		
		if(birthDay == null)
			return age;
		
		Calendar cal = Calendar.getInstance();
		
		// A birthday after now returns -1. The current fields are read before cal is reset to the
		// birthday, so this order must stay.
		if (cal.getTime().before(birthDay)) {
			return age;
		}
		int yearNow = cal.get(Calendar.YEAR);
		int monthNow = cal.get(Calendar.MONTH)+1;
		int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
		
		cal.setTime(birthDay);
		int yearBirth = cal.get(Calendar.YEAR);
		int monthBirth = cal.get(Calendar.MONTH)+1;
		int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
		// Example: 24 years apart, current month 5 day 19, birth month 5 day 20 gives 23, because
		// the birthday has not come yet this year; in a later month nothing is subtracted.
		age = yearNow - yearBirth;   //计算整岁数
		if (monthNow <= monthBirth) {
			if (monthNow == monthBirth) {
				if (dayOfMonthNow < dayOfMonthBirth) {
					age--;
				} 
			} else {
				age--;
			}
		} 
		
		return age;
	}
	
	/**
	 * 两个日期字符串的比较。
	 * 
	 * @param date1	日期字符串,格式为yyyy-MM-dd
	 * @param date2 日期字符串,格式为yyyy-MM-dd
	 * @return date1是否大于date2。如果传入的日期字符串的格式非法或者date1不晚于date2，都返回false。
	 */
	public static boolean dataStringGreaterCompare(String date1,String date2){
		boolean result = false;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date d1 = sdf.parse(date1);
			Date d2 = sdf.parse(date2);
		
			// Equal dates give false; only a strictly later date1 gives true.
			if(d1.after(d2))
				result = true;
		} catch (ParseException e) {
			
		}
	
		return result;
	}
}
