/*
 * Turns a value into a Calendar: DataUtil.getDate reads it, using the optional first-parameter
 * format, and the result is set on a fresh default Calendar. No date gives null.
 */
package com.lorrenex.esb.transaction.converter.impl;

import com.lorrenex.esb.transaction.converter.DataConverter;
import com.lorrenex.esb.util.DataUtil;

import java.util.Calendar;
import java.util.Date;

public class Number2CalendarConverter implements DataConverter {
	@Override
	public Object convert(Object val, Object... params) {
		Calendar result = null;

		String format = null;
		if (params != null && params.length > 0) {
			format = (String) params[0];
		}

		Date date;
		if ((date = DataUtil.getDate(val, format)) != null) {
			result = Calendar.getInstance();
			result.setTime(date);
		}
		return result;
	}
}
