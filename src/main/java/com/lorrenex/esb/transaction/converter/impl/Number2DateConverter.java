/*
 * Hands the value and the optional first-parameter format to DataUtil.getDate and returns its Date
 * or null.
 */
package com.lorrenex.esb.transaction.converter.impl;

import com.lorrenex.esb.transaction.converter.DataConverter;
import com.lorrenex.esb.util.DataUtil;

public class Number2DateConverter implements DataConverter {
	@Override
	public Object convert(Object val, Object... params) {
		String format = null;
		if (params != null && params.length > 0) {
			format = (String) params[0];
		}

		return DataUtil.getDate(val, format);
	}
}
