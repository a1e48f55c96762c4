package com.lorrenex.esb.transaction.converter.impl;

import com.lorrenex.esb.transaction.converter.DataConverter;
import com.lorrenex.esb.util.DataUtil;

import java.util.Date;

/**
 * Reads the value as a Date without the format, then formats it with the optional first-parameter
 * format through DataUtil.formatDate.
 */
public class Date2StringConverter implements DataConverter {
	@Override
	public Object convert(Object val, Object... params) {
		String format = null;
		if (params != null && params.length > 0) {
			format = (String) params[0];
		}

		Date tmp = DataUtil.getDate(val);
		return DataUtil.formatDate(tmp, format);
	}
}
