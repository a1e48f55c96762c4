/*
 * Maps a date to string labels for its day, week, month, quarter and year.
 */
package com.lorrenex.esb.transaction.calendar;

import java.util.Date;

/**
 * 工作日历接口
 */
public interface WorkCalendar {

	public String getDay(Date current);
	
	public String getWeek(Date current);
	
	public String getMonth(Date current);
	
	public String getQuarter(Date current);
	
	public String getYear(Date current);
	
}
