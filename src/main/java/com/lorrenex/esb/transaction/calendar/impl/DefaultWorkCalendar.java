/*
 * Derives period labels from a date using the JVM's default calendar and time zone. Day, month and
 * year come straight from format patterns, while week and quarter are computed from calendar
 * fields and prefixed with the formatted year.
 */
package com.lorrenex.esb.transaction.calendar.impl;

import com.lorrenex.esb.transaction.calendar.WorkCalendar;
import com.lorrenex.esb.util.DataUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 默认的工作日历实现类
 *
 */
public class DefaultWorkCalendar implements WorkCalendar {

	public DefaultWorkCalendar() {
	}

	/**
	 * 获取日期，其格式为：
	 * <p><code>yyyy-MM-dd</code>
	 */
	@Override
	public String getDay(Date current) {
		return DataUtil.formatDate(current, "yyyy-MM-dd");
	}

	/**
	 * 获取周次，其格式为：
	 * <p><code>yyyy-ww</code>，如2018-11
	 */
	@Override
	public String getWeek(Date current) {
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(current);
	    // Weeks are counted in blocks of seven from January 1, whatever the weekday. For example,
	    // day 1 gives (1+6)/7 = 1, day 8 gives 2 and day 365 gives 53.
	    int weekNumber = (calendar.get(Calendar.DAY_OF_YEAR)+6) / 7;
	    StringBuilder sbr = new StringBuilder();
	    sbr.append(DataUtil.formatDate(current, "yyyy-"));
	    // Pads single-digit weeks to two digits, so week 5 of 2018 becomes "2018-05".
	    sbr.append(weekNumber<10?("0"+weekNumber):weekNumber);
		return sbr.toString();
	}

	/**
	 * 获取月份，其格式为：
	 * <p><code>yyyy-MM</code>，如2018-11
	 */
	@Override
	public String getMonth(Date current) {
		return DataUtil.formatDate(current, "yyyy-MM");
	}

	/**
	 * 获取季度，其格式为：
	 * <p><code>yyyy-q</code>，如2018-3
	 */
	@Override
	public String getQuarter(Date current) {
		Calendar calendar = Calendar.getInstance();
	    calendar.setTime(current);
	    // MONTH is zero-based, so January to March (0 to 2) give quarter 1 and October (9) gives
	    // 9/3+1 = 4.
	    int quarter = calendar.get(Calendar.MONTH) / 3 + 1;
	    StringBuilder sbr = new StringBuilder();
	    sbr.append(DataUtil.formatDate(current, "yyyy-"));
	    sbr.append(quarter);
		return sbr.toString();
	}

	/**
	 * 获取年，其格式为：
	 * <p><code>yyyy</code>，如2018
	 */
	@Override
	public String getYear(Date current) {
		return DataUtil.formatDate(current, "yyyy");
	}


}
